package com.caltezo.preciousmetal.util;

/**
 * The same conversions under the name some callers use.
 */
public final class DensityUtil extends DensityUtil2 {
}
