package com.mirazo.tvremotecontrol.models.api;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * 上传接口
 */
@JSONType
public class ApiUpload {

}
