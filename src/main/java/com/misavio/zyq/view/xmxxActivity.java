/*
 * Declares a class with no fields or methods that extends nothing.
 */
package com.misavio.zyq.view;

public class xmxxActivity {
}
