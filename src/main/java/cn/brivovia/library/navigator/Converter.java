package cn.brivovia.library.navigator;

/**
 * 类型转换，如页面类型到页面类
 */
public interface Converter<I, O> {

    O convert(I input);
}
