/*
 * Holds a two-level tree as a Serializable bean: a list of features, each carrying its own list of
 * activities. The nested static classes hold the fields with plain getters and setters and do no
 * validation. Each level's toString calls the next one down, so printing the root renders the
 * whole tree.
 */
package com.beltenor.omnienjoy.projector.entity;

import java.io.Serializable;
import java.util.List;

public class ActionEntity implements Serializable {
    /**
     * Null until set; toString prints it through List.toString, which calls FeaturesDTO.toString
     * on each element.
     */
    private List<FeaturesDTO> features;

    /**
     * One feature with an id, name and description, an int isFree value and the activities
     * attached to it.
     */
    public static class FeaturesDTO {
        private String featureId;
        private String featureName;
        private String featureDesc;
        /**
         * A plain int with no range check; it reads 0 when never set.
         */
        private int isFree;
        /**
         * Stored by reference and returned as the same list, so a caller that edits the returned
         * list changes this object.
         */
        private List<ActivitiesDTO> activities;

        /**
         * One activity, with its dates kept as raw strings that are never parsed or checked for
         * format here.
         */
        public static class ActivitiesDTO {
            private String activityId;
            private String activityName;
            /**
             * Like activityEndDate, this is stored exactly as set; comparing or ordering dates is
             * left to the caller.
             */
            private String activityStartDate;
            private String activityEndDate;
            private String activityDesc;
            /**
             * Held separately from activityDesc; neither field is derived from the other.
             */
            private String activityRichDesc;
            private int activityType;
            /**
             * An int that reads 0 when never set; the class puts no range or unit on it.
             */
            private int daliyFreeDuration;
            private int isRecommend;

            /**
             * String fields are wrapped in single quotes, so a null prints as 'null', while the
             * three ints print bare.
             */
            @Override
            public String toString() {
                return "ActivitiesDTO{" +
                        "activityId='" + activityId + '\'' +
                        ", activityName='" + activityName + '\'' +
                        ", activityStartDate='" + activityStartDate + '\'' +
                        ", activityEndDate='" + activityEndDate + '\'' +
                        ", activityDesc='" + activityDesc + '\'' +
                        ", activityRichDesc='" + activityRichDesc + '\'' +
                        ", activityType=" + activityType +
                        ", daliyFreeDuration=" + daliyFreeDuration +
                        ", isRecommend=" + isRecommend +
                        '}';
            }

            public String getActivityDesc() {
                return activityDesc;
            }

            public String getActivityEndDate() {
                return activityEndDate;
            }

            public String getActivityId() {
                return activityId;
            }

            public String getActivityName() {
                return activityName;
            }

            public String getActivityRichDesc() {
                return activityRichDesc;
            }

            public String getActivityStartDate() {
                return activityStartDate;
            }

            public int getActivityType() {
                return activityType;
            }

            public int getDaliyFreeDuration() {
                return daliyFreeDuration;
            }

            public int getIsRecommend() {
                return isRecommend;
            }

            public void setActivityDesc(String activityDesc) {
                this.activityDesc = activityDesc;
            }

            public void setActivityEndDate(String activityEndDate) {
                this.activityEndDate = activityEndDate;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public void setActivityRichDesc(String activityRichDesc) {
                this.activityRichDesc = activityRichDesc;
            }

            public void setActivityStartDate(String activityStartDate) {
                this.activityStartDate = activityStartDate;
            }

            public void setActivityType(int activityType) {
                this.activityType = activityType;
            }

            public void setDaliyFreeDuration(int daliyFreeDuration) {
                this.daliyFreeDuration = daliyFreeDuration;
            }

            public void setIsRecommend(int isRecommend) {
                this.isRecommend = isRecommend;
            }
        }

        /**
         * activities prints through List.toString, so each ActivitiesDTO.toString runs in turn; a
         * null list prints as null.
         */
        @Override
        public String toString() {
            return "FeaturesDTO{" +
                    "featureId='" + featureId + '\'' +
                    ", featureName='" + featureName + '\'' +
                    ", featureDesc='" + featureDesc + '\'' +
                    ", isFree=" + isFree +
                    ", activities=" + activities +
                    '}';
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<ActivitiesDTO> getActivities() {
            return activities;
        }

        public String getFeatureDesc() {
            return featureDesc;
        }

        public String getFeatureId() {
            return featureId;
        }

        public String getFeatureName() {
            return featureName;
        }

        public int getIsFree() {
            return isFree;
        }

        /**
         * Keeps the caller's list reference without copying it, so later changes to that list show
         * up here.
         */
        public void setActivities(List<ActivitiesDTO> activities) {
            this.activities = activities;
        }

        public void setFeatureDesc(String featureDesc) {
            this.featureDesc = featureDesc;
        }

        public void setFeatureId(String featureId) {
            this.featureId = featureId;
        }

        public void setFeatureName(String featureName) {
            this.featureName = featureName;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }
    }

    /**
     * Prints the whole tree by cascading through FeaturesDTO and ActivitiesDTO toString.
     */
    @Override
    public String toString() {
        return "ActionEntity{" +
                "features=" + features +
                '}';
    }

    public List<FeaturesDTO> getFeatures() {
        return features;
    }

    /**
     * Stores the given list reference as is; null is accepted.
     */
    public void setFeatures(List<FeaturesDTO> features) {
        this.features = features;
    }
}
