package cn.brivovia.library.net.model;

/**
 * 无数据的响应体
 */
public class AGVoid {
}
