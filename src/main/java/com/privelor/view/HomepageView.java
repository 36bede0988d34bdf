/*
 * Declares an empty class with no fields or methods.
 */
package com.privelor.view;

public class HomepageView {
}
