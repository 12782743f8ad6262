package com.mirazo.tvremotecontrol.models.api;

import com.alibaba.fastjson.annotation.JSONType;
import com.bravovio.web.CacheAnnotations.CacheExpirySpec;

/**
 * 获取服务端配置支付类型
 * 
 */

@JSONType
@CacheExpirySpec
public class ApiPaymentType {
}
