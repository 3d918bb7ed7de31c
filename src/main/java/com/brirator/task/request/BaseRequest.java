/*
 * Base for request bodies: every subclass carries the BasicInfo singleton and an extArgs string
 * that starts out empty.
 */
package com.brirator.task.request;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.SignedEntity;

public abstract class BaseRequest extends SignedEntity {
    protected BasicInfo basicInfo = BasicInfo.getInstance();
    protected String extArgs = "";

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public String getExtArgs() {
        return extArgs;
    }

    public void setExtArgs(String extArgs) {
        // A null argument is ignored, so the earlier value stays.
        if (extArgs == null) {
            return;
        }
        this.extArgs = extArgs;
    }
}
