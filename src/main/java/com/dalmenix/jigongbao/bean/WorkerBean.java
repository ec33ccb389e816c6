/*
 * Holds a single worker's name, set either through the constructor or later through the setter.
 */
package com.dalmenix.jigongbao.bean;

public class WorkerBean {
    private String worker_name;

    public WorkerBean() {
    }

    public WorkerBean(String worker_name) {
        this.worker_name = worker_name;
    }

    public void setWorker_name(String worker_name) {
        this.worker_name = worker_name;
    }

    public String getWorker_name() {
        return worker_name;
    }
}
