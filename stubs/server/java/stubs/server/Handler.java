// Stand-in for the app's backend server: one endpoint's handler.
package stubs.server;

/** 接口处理：由请求与内存数据计算应答 */
@FunctionalInterface
public interface Handler {

    Reply handle(Request request);
}
