// Stand-in for the PayPal Android SDK's PayPalConfiguration: an empty settings object that can ride in an Intent.
package com.paypal.android.sdk.payments;

public class PayPalConfiguration implements java.io.Serializable {
}
