package com.baidu.adp.component;

/** Stands in for the host framework's component base class; it adds nothing here. */
public class ComponentBase {
}
