/*
 * STAND-IN for Google Mobile Ads' ad request, which is not served here: it requests nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Ignores the gender, which the SDK's builder puts in the request.
         */
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
