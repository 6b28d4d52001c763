/*
 * Reuses MySplashActivity's white splash and hand-off without any changes.
 */
package com.garnorio.ccpay.sdk;

public class MySplash_LandscapeActivity extends MySplashActivity {
}
