/*
 * Declares an empty final class with no members or behavior.
 */
package com.calretix.OrderListV2;

public final class Recovery$$ExternalSyntheticApiModelOutline0 {
}
