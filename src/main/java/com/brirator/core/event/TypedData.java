/*
 * Mutable pair of a value of any type and a free-form type name, both null until set.
 */
package com.brirator.core.event;

public class TypedData<T> {
    private T data;
    private String typeName;

    public T getData() {
        return data;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
