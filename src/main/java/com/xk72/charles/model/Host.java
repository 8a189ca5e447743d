package com.xk72.charles.model;

public class Host extends ModelNode {
    private final String name;

    public Host(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
