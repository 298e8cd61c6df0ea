// Stand-in for myTarget's appwall banner, which is not served by any registry: a type only.
package com.my.target.nativeads.banners;

public class NativeAppwallBanner {
}
