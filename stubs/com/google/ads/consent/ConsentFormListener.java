// Stand-in for the consent library: the consent form's events, named as the app calls them.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** Loaded. */
    public void c() {
    }

    /** Opened. */
    public void d() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
