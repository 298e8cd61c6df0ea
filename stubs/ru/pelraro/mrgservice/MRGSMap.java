// Stand-in for the games service's map type (ru.pelraro.mrgservice): a plain HashMap.
package ru.pelraro.mrgservice;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object> {
}
