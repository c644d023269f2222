// Stand-in for the Firebase SDK's FirebaseOptions (a service that can't be had here):
// holds the values it is given.
package com.google.firebase;

public final class FirebaseOptions {
    private final String applicationId;
    private final String apiKey;
    private final String storageBucket;
    private final String projectId;

    private FirebaseOptions(Builder b) {
        this.applicationId = b.applicationId;
        this.apiKey = b.apiKey;
        this.storageBucket = b.storageBucket;
        this.projectId = b.projectId;
    }

    @Override
    public String toString() {
        return "FirebaseOptions{applicationId=" + applicationId + ", apiKey=" + apiKey
                + ", storageBucket=" + storageBucket + ", projectId=" + projectId + "}";
    }

    public static final class Builder {
        private String applicationId;
        private String apiKey;
        private String storageBucket;
        private String projectId;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public FirebaseOptions build() {
            // Builds with no checks, while Firebase rejects a missing or blank application id, so
            // options accepted here can fail there.
            return new FirebaseOptions(this);
        }
    }
}
