package com.brirator.task.order;

/**
 * <p>默认任务</p>
 */
public class DefaultTask extends TaskBase {
}
