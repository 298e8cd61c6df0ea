// Stand-in for the Supersonic SDK's reward placement, which is not served by any registry: a type
// only.
package com.supersonic.mediationsdk.model;

public class Placement {
}
