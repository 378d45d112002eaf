package com.valnoria.gransaga.sttx.cloud.bean

/**
 * Every field has a default, so the class can be built empty and filled field by field.
 */
class NodeBean {
     var id: Long = 0L ;
     var bCheck: Boolean = false;
     var  pingDelay: Int = 0;
     var  pingIp:String? = null;
     var  pingUrl:String? = null;
     var  status: Int = 0;//服务器状态 0正常 1故障
     var  nodeType: Int = 0;//单双线服 1单线 2双线
     var  name:String? = null;
     var  serverType: Int = 0;//机器类型 0=A区服务器,1=B区服务器
}
