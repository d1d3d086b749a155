/*
 * Declares an empty class with no fields or methods.
 */
package com.finance.read;

public class Test {
}
