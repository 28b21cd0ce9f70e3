// Replacement of Firebase Remote Config, which no registry here serves.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long minimumFetchIntervalInSeconds;
    /**
     * Stored only; no fetch here waits, so the timeout has no effect.
     */
    final long fetchTimeoutInSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds, long fetchTimeoutInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
        this.fetchTimeoutInSeconds = fetchTimeoutInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = 12 * 3600;
        private long fetchTimeoutInSeconds = 60;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            fetchTimeoutInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds, fetchTimeoutInSeconds);
        }
    }
}
