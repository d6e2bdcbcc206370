/*
 * Holds the result code and one nested object with five kinds of measurement: blood pressure,
 * heart rate, weight, urine volume and ultrafiltration. Each kind is a small class extending
 * TimedBean, so all five share date and dateTime and add only their own value fields, two of them
 * for blood pressure. Every value is a string, so an empty value stays as given and has to be
 * checked before it is parsed as a number.
 */
package com.solbeto.sunshine.bean;

/**
 * A patient's latest measurements, one of each kind.
 */
public class PatientDateBean {

    private int code;
    /**
     * Null until setMeasuredData runs; the getter returns this same object.
     */
    private MeasuredDataBean measuredData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MeasuredDataBean getMeasuredData() {
        return measuredData;
    }

    public void setMeasuredData(MeasuredDataBean measuredData) {
        this.measuredData = measuredData;
    }

    /**
     * Each kind's latest value with its time: date is shown (yyyy-MM-dd HH:mm), dateTime is what the
     * chart pages take (the day in Unix seconds). Values are empty while the patient has none.
     */
    public static class MeasuredDataBean {

        /**
         * Each of the five fields holds a different subclass of TimedBean, so code that needs only
         * the time can treat any of them as a TimedBean.
         */
        private SphygmomanometerBean sphygmomanometer;
        private HeartRateBean heartRate;
        private WeightBean weight;
        private UrineBean urine;
        private UltrafiltrationBean ultrafiltration;

        public SphygmomanometerBean getSphygmomanometer() {
            return sphygmomanometer;
        }

        public void setSphygmomanometer(SphygmomanometerBean sphygmomanometer) {
            this.sphygmomanometer = sphygmomanometer;
        }

        public HeartRateBean getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(HeartRateBean heartRate) {
            this.heartRate = heartRate;
        }

        public WeightBean getWeight() {
            return weight;
        }

        public void setWeight(WeightBean weight) {
            this.weight = weight;
        }

        public UrineBean getUrine() {
            return urine;
        }

        public void setUrine(UrineBean urine) {
            this.urine = urine;
        }

        public UltrafiltrationBean getUltrafiltration() {
            return ultrafiltration;
        }

        public void setUltrafiltration(UltrafiltrationBean ultrafiltration) {
            this.ultrafiltration = ultrafiltration;
        }

        /**
         * What every kind carries: when it was measured.
         */
        public static class TimedBean {
            /**
             * Private, so the subclasses reach it only through getDate and setDate.
             */
            private String date;
            /**
             * Text, so it has to be parsed into a number of seconds before it is used as a time.
             */
            private String dateTime;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getDateTime() {
                return dateTime;
            }

            public void setDateTime(String dateTime) {
                this.dateTime = dateTime;
            }
        }

        /**
         * The latest blood pressure (mmHg).
         */
        public static class SphygmomanometerBean extends TimedBean {
            /**
             * systolic and diastolic form one reading, such as 120 over 80 mmHg, so they share the
             * single date and dateTime inherited from TimedBean.
             */
            private String systolic;
            private String diastolic;

            public String getSystolic() {
                return systolic;
            }

            public void setSystolic(String systolic) {
                this.systolic = systolic;
            }

            public String getDiastolic() {
                return diastolic;
            }

            public void setDiastolic(String diastolic) {
                this.diastolic = diastolic;
            }
        }

        /**
         * The latest heart rate (beats a minute).
         */
        public static class HeartRateBean extends TimedBean {
            /**
             * Shares its name with the outer heartRate field: on MeasuredDataBean getHeartRate
             * returns this bean, while here it returns the value.
             */
            private String heartRate;

            public String getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(String heartRate) {
                this.heartRate = heartRate;
            }
        }

        /**
         * The latest weight (kg).
         */
        public static class WeightBean extends TimedBean {
            /**
             * The same naming as heart rate: the outer getWeight returns this bean, and this
             * getWeight returns the value.
             */
            private String weight;

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }
        }

        /**
         * The latest urine volume (ml).
         */
        public static class UrineBean extends TimedBean {
            /**
             * The urine value itself, a string that may be empty.
             */
            private String urineVolume;

            public String getUrineVolume() {
                return urineVolume;
            }

            public void setUrineVolume(String urineVolume) {
                this.urineVolume = urineVolume;
            }
        }

        /**
         * The latest ultrafiltration (g).
         */
        public static class UltrafiltrationBean extends TimedBean {
            /**
             * Holds the ultrafiltration value, but the field name differs from the class name, so
             * the value is read with getDrainage.
             */
            private String drainage;

            public String getDrainage() {
                return drainage;
            }

            public void setDrainage(String drainage) {
                this.drainage = drainage;
            }
        }
    }
}
