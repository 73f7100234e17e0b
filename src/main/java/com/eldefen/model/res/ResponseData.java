/*
 * Empty Serializable base that model and response classes extend so they can be serialized.
 */
package com.eldefen.model.res;

import java.io.Serializable;

/**
 * 数据模型基类,所有数据模型均继承与这个类
 *
 */
public class ResponseData implements Serializable {
	private static final long serialVersionUID = 1L;

}
