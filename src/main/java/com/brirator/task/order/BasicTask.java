/*
 * Minimal task holding only the inherited result and extra arguments, created through its builder
 * because the constructor is private.
 */
package com.brirator.task.order;

import com.brirator.core.common.entity.PaymentResult;

/**
 * <p>基础任务</p>
 */
public class BasicTask extends TaskBase {

    private BasicTask(BasicTaskBuilder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
    }

    public static final class BasicTaskBuilder {
        private PaymentResult res;
        private String extArgs;

        public BasicTaskBuilder() {
        }

        public BasicTask build() {
            return new BasicTask(this);
        }

        public BasicTaskBuilder extArgs(String val) {
            extArgs = val;
            return this;
        }

        /**
         * Unset builder fields reach the task as null, since build copies them without checks.
         */
        public BasicTaskBuilder res(PaymentResult val) {
            res = val;
            return this;
        }
    }
}
