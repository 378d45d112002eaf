/*
 * Pairs a node id with its ping, both defaulting to zero.
 */
package com.valnoria.gransaga.sttx.cloud.bean

//服务器的Id和ping值
class NodePingResult {
    var id:Long = 0;
    var ping:Long = 0;
}
