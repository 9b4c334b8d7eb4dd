/*
 * Builds and sends the SDK's server requests: each public method fills a key/value map for one
 * endpoint path, turns it into post parameters through HttpParamUtils, and hands it to
 * postToServers. postToServers asks the shared DomainHandle to walk its server list, building one
 * POST per candidate base URL with the DomainHandle headers, and returns the response of the
 * attempt that succeeded. Only reportNotFoundServer goes through postToSingleUrl instead, which
 * sends to one host built by CryptoUtils2. Every call blocks on the network and reports failure by
 * throwing rather than by returning null.
 */
package com.ralsatec.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.analyze.Analytics;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.utils.Constants;
import com.ralsatec.utils.CryptoUtils2;
import com.ralsatec.utils.DeviceIdManager;
import com.ralsatec.utils.SdkConfig;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no per-request state apart from the DomainHandle, so one instance can serve all endpoints;
 * each call builds its own map, request and handler.
 */
public class HttpRequest {

	/**
	 * Shared by both send paths: postToSingleUrl reads its headers, and postToServers uses it to
	 * loop through the server list and to supply headers per attempt.
	 */
	private final DomainHandle domainHandle = new DomainHandle();

	/**
	 * Passed to connectTimeout for every handler; 8 * 1000 gives 8000.
	 */
	public static final int CONNECT_TIMEOUT = 8 * 1000;
	/**
	 * Passed to readTimeout for every handler; 12 * 1000 gives 12000.
	 */
	public static final int READ_TIMEOUT = 12 * 1000;

	private static String TAG = "frameLib.hr";

	public static String getTag() {
		return TAG;
	}

	/**
	 * new http client
	 * 
	 * @return HttpHandler
	 */
	public HttpHandler getHttpHandler() {
		// A new handler is built for each attempt, so every request in a server loop gets the same
		// two timeouts and no handler is kept between calls.
		return new HttpHandler.Builder()
				.connectTimeout(CONNECT_TIMEOUT)
				.readTimeout(READ_TIMEOUT).build();
	}

	/**
	 * 初始化
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public HttpResponse init(Context context) throws Exception {
		// Uses getInitPostParams rather than getPostParams, so this request is packed differently
		// from every other endpoint in the class.
		HashMap<String, Object> map = new HashMap<>();

		// The active flag comes from ThreadUtils, while the remaining values come from the
		// DeviceIdManager singleton for this context.
		map.put("active", ThreadUtils.getActiveFlag(context));

		//设备信息
		DeviceIdManager did = DeviceIdManager.getInstance(context);
		//操作系统名称
		map.put("osn", did.getOsName());
		map.put("ccd", did.getImsi(context));
		map.put("ssn", did.getMeid(context));
		map.put("ctp", did.getCpuInfo());
		// Total memory is sent as a string, not as the raw number.
		map.put("tm", String.valueOf(did.getMemTotal()));
		String url = "/v1/sys/init.lg";
		return postToServers(url, HttpParamUtils.getInitPostParams(context, map));
	}

	/**
	 * 获取订单列表
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public HttpResponse getOrderList(Context context) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		String url = "/v1/pay/prop";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	/**
	 * 获取二维码支付信息
	 * @param context
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public HttpResponse getQrPayMessage(Context context, HashMap<String, Object> params)
			throws Exception {
		final String url = "/v1/pay/payQrData.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, params));
	}

	//支付
	public HttpResponse pay(Context context, String uid,String username,String token,
	  OrderInfo orderInfo, RoleInfo roleInfo, String channelMsg) throws Exception {
		// Builds the full order request: user credentials, order fields from orderInfo, role
		// fields from roleInfo and the current identify state; orderInfo and roleInfo must be
		// non-null because their getters are called directly.
		HashMap<String, Object> map = new HashMap<>();

		// Always sent as 0 from this method.
		map.put("qNotify", 0);
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);

		map.put("uid", uid);
		map.put("username", username);
		map.put("channelToken", token);

		map.put("cpOrder", orderInfo.getCpOrderId());
		map.put("goodsId", orderInfo.getGoodsId());
		map.put("amount", orderInfo.getAmount());
		map.put("callbackUrl", orderInfo.getCallbackUrl());
		map.put("customMsg", orderInfo.getExtraParams());
		map.put("channelCustomMsg", channelMsg);

		map.put("serverId", roleInfo.getServerId());
		map.put("serverName", roleInfo.getServerName());
		map.put("roleId", roleInfo.getRoleId());
		map.put("roleName", roleInfo.getRoleName());
		map.put("roleBalance", roleInfo.getRoleBalance());
		map.put("roleLevel", roleInfo.getRoleLevel());
		map.put("vipLevel", roleInfo.getVipLevel());
		map.put("partyName", roleInfo.getPartyName());
		// The identify state is sent as a string, read from SdkContext at the moment the order is
		// built.
		map.put("idStat", String.valueOf(SdkContext.getInstance().getIdentifyState()));
		// Only for the order-query channel is channelMsg parsed, so on that channel it must be
		// valid JSON object text or JSONObject throws and no request is sent.
		if ((SdkConfig.getInstance().getChannelId() == Constants.CHANNEL_ID_ORDER_QUERY)) {
			JSONObject jsonObject = new JSONObject(channelMsg);
			// optInt returns the -1 fallback when pType is absent or cannot be read as a number,
			// e.g. "{}" gives -1 and adds query=1, while {"pType":2} gives 2 and adds nothing.
			int pType = jsonObject.optInt("pType", -1);
			// 渠道参数中没有 pType 时附加 query
			if (pType == -1) {
				map.put("query", 1);
			}
		}
		String url = "/v1/pay/order.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	// The logged-in user's order.
	public HttpResponse pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo, String channelMsg) throws Exception {
		// Takes uid, username and token from the UserInfo held by SdkContext, which must already
		// be set.
		UserInfo user = SdkContext.getInstance().getUserInfo();
		return pay(context, user.getUid(), user.getUsername(), user.getToken(), orderInfo, roleInfo, channelMsg);
	}

	// The same order sent again, after the player's identity is confirmed.
	public HttpResponse repay(Context context, OrderInfo orderInfo, RoleInfo roleInfo, String channelMsg) throws Exception {
		// Sends exactly the same request as pay with the current user; no field marks it as a
		// resend.
		return pay(context, orderInfo, roleInfo, channelMsg);
	}

	//检测订单支付结果
	public HttpResponse checkPayResult(Context context, String orderNo) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		map.put("orderId", orderNo);
		String url = "/v1/pay/checkOrder.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	//通知服务端支付成功
	public HttpResponse notifyPaySuccess(Context context, String orderNo, String amount) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		map.put("oId", orderNo);
		// The amount is sent under the key "ok" next to the order number under "oId".
		map.put("ok", amount);
		String url = "/v1/pay/noticeSuccess.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	//样本支付成功线上上报
	public HttpResponse sampleNotifyPaySuccess(Context context, String orderNo) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		map.put("orderNo", orderNo);
		String url = "/callback/sample.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	//客服事件处理
	public HttpResponse kfDealEvent(Context context, String event,String kfToken, RoleInfo roleInfo) throws Exception {
		// Mixes values from three sources: gid and uid from SdkContext, cid from SdkConfig and
		// role fields from roleInfo.
		HashMap<String, Object> map = new HashMap<>();
		map.put("gid", SdkContext.getInstance().getGameInfo().getGid());
		map.put("kfToken", kfToken);
		map.put("event", event);
		map.put("serverId", roleInfo.getServerId());
		map.put("serverName", roleInfo.getServerName());
		map.put("roleId", roleInfo.getRoleId());
		map.put("roleName", roleInfo.getRoleName());
		map.put("roleExt", roleInfo.getRoleExt());
		map.put("cid", SdkConfig.getInstance().getChannelId());
		map.put("uid", SdkContext.getInstance().getUid(context));
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		String  url = "/v1/kf/dealEvent.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	// 异常上报
	public HttpResponse reportError(Context context, String error) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		map.put("err", error);
		String url = "/v1/statistics/err.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	public HttpResponse reportLoginErrorMsg(Context context, String msg) throws Exception {
		// Sends the login message through the same error endpoint as reportError.
		return reportError(context, msg);
	}

	// 统计事件上报
	public HttpResponse reportCount(Context context, String eventName,String ext) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		map.put("countType", eventName);
		map.put("ext", ext);
		String url = "/v1/statistics/count.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	// 统计事件上报
	public HttpResponse kickCount(Context context, String ext) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		map.put("result", ext);
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		String url = "/v1/user/count.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}
	//上报角色信息
	public HttpResponse submitRoleInfo(Context context, String uid, String username, String token, RoleInfo roleInfo, int type) throws Exception {
		// The type argument is converted to a string before being sent.
		HashMap<String, Object> map = new HashMap<>();
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		map.put("uid", uid);
		map.put("username", username);
		map.put("token", token);

		map.put("serverId", roleInfo.getServerId());
		map.put("serverName", roleInfo.getServerName());
		map.put("roleId", roleInfo.getRoleId());
		map.put("roleName", roleInfo.getRoleName());
		map.put("roleBalance", roleInfo.getRoleBalance());
		map.put("roleLevel", roleInfo.getRoleLevel());
		map.put("vipLevel", roleInfo.getVipLevel());
		map.put("partyName", roleInfo.getPartyName());

		map.put("type", String.valueOf(type));

		String url = "/v1/role/attr.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	public HttpResponse reportOnlineMsg(Context context, String uid, String username,String token, RoleInfo roleInfo) throws Exception {
		// Sends the same role fields as submitRoleInfo to a different endpoint, plus a taskId.
		HashMap<String, Object> map = new HashMap<>();
		// taskId is the current time in milliseconds as a string, so two calls within the same
		// millisecond carry the same id.
		map.put("taskId", String.valueOf(System.currentTimeMillis()));
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		map.put("uid", uid);
		map.put("username", username);
		map.put("token", token);

		map.put("serverId", roleInfo.getServerId());
		map.put("serverName", roleInfo.getServerName());
		map.put("roleId", roleInfo.getRoleId());
		map.put("roleName", roleInfo.getRoleName());
		map.put("roleBalance", roleInfo.getRoleBalance());
		map.put("roleLevel", roleInfo.getRoleLevel());
		map.put("vipLevel", roleInfo.getVipLevel());
		map.put("partyName", roleInfo.getPartyName());

		String url = "/v1/role/active.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	// 登录验证
	public HttpResponse login(Context context, String cid,String uid,String token, String channelToke) throws Exception {
		// The first id goes out as cUid and the second as cName, with the token as cToken and the
		// channel message as channelCustomMsg.
		HashMap<String, Object> map = new HashMap<>();
		map.put("cUid", cid);
		map.put("cName", uid);
		map.put("cToken", token);

		map.put("channelCustomMsg", channelToke);

		String url = "/v1/login/checklgn.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	public HttpResponse login(Context context, UserInfo user, String channelMsg, boolean auto) throws Exception {
		// Fills that call from UserInfo: uid becomes cUid, username becomes cName and token
		// becomes cToken.
		return login(context, user.getUid(), user.getUsername(), user.getToken(), channelMsg);
	}

	/**
	 * 是否测试账号
	 * @param context
	 * @param cName
	 * @return
	 * @throws Exception
	 */
	public HttpResponse checkIsTestAccount(Context context, String cName) throws Exception {
		HashMap<String, Object> map = new HashMap<>();

		map.put("cName", cName);

		String url = "/v1/login/checkSample.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	/**
	 * 给指定的url发送
	 *
	 * @param url
	 *            要post的地址
	 * @param postParams
	 *            要发送的参数
	 * @return 返回响应信息
	 * @throws Exception
	 *             结果
	 */
	private HttpResponse postToSingleUrl(String url, HttpPostParam[] postParams)
			throws Exception {
		// Both checks run before any network work, so an empty path or null parameter array fails
		// at once with this exception.
		if (TextUtils.isEmpty(url) || null == postParams) {
			throw new Exception("h n f s is null error");
		}
		HttpResponse response = null;
		boolean isResult = false;
		// Default error thrown when the response comes back but isSuccess is false; if the request
		// throws, the caught exception replaces it.
		Exception hcError = new Exception("网络请求失败");
		try {
			// Builds the full URL from one server host through CryptoUtils2 instead of walking the
			// DomainHandle server list, so only one host is tried.
			String finalUrl = CryptoUtils2.buildUrl(Constants.BASE_URL_FORMAT, CryptoUtils2.getServerHost()) + url;
			//往url发送请求
			Request request;
			HttpParam.Builder builder = new HttpParam.Builder();
			for (int i = 0; i < postParams.length; i++) {
				builder.addParameter(postParams[i].getName(), postParams[i].getValue());
			}
			request = new Request.Builder()
					.url(finalUrl)
					.parameter(builder.build())
					.post()
					.build();
			//头部信息
			Map<String, List<String>> huHeaders = domainHandle.getHttpHeaders();
			if (huHeaders != null && !huHeaders.isEmpty()) {
				HttpHeaders headers = new HttpHeaders.Builder().header(huHeaders).build();
				request.setHeader(headers);
			}
			response = getHttpHandler().newCall(request).request();
			isResult = response.isSuccess();
		} catch (Exception e) {
			hcError = e;
		}
		// Throws both on an exception and on a non-success response, so a returned response is
		// always one whose isSuccess was true.
		if (!isResult) {
			throw hcError;
		}
		return response;
	}

	// 循环所有服务器列表
	// 供外层调用
	private HttpResponse postToServers(final String path, final HttpPostParam[] params) throws Exception{
		// Same precondition as postToSingleUrl; the check runs before the server loop starts.
		if (TextUtils.isEmpty(path) || null == params) {
			throw new Exception("h p p is null error");
		}
		// One-element arrays let the anonymous callback write back its response and error, because
		// captured locals must be effectively final.
		final HttpResponse[] response = new HttpResponse[1];
		// Starting value only; the first attempt overwrites it, and the check after the loop
		// supplies the same message again when the last attempt left null.
		final Exception[] hcError = {new Exception(ErrorCode.ALL_NET_FAILED.getMessage())};

		// Passes a flag that is true only when the channel id equals CHANNEL_ID_LOOP and looping
		// is enabled in SdkConfig; loopServerList's result says whether any attempt succeeded.
		boolean isResult = domainHandle.loopServerList(new DomainHandle.IDomainCallback() {

            @Override
            public boolean request(String url, Map<String, List<String>> huHeaders) {
                Exception errorPost = null;
				boolean success = false;
                String requestUrl = null;
                // Timestamp used as an id that ties the start, end and error analytics events of
                // this one attempt together.
                String di = String.valueOf(System.currentTimeMillis());
                HttpResponse attemptResponse = null;
                try {
                    // The endpoint path is appended to the base URL, e.g. a base ending in ".com"
                    // plus "/v1/pay/prop" gives ".com/v1/pay/prop".
                    requestUrl = url + path;
					Analytics.trackStart(di, requestUrl, null, "u_api_start");
					Log.d(getTag(), "requestUrl:" + requestUrl);
                    HttpParam.Builder builder = new HttpParam.Builder();
                    for (HttpPostParam param : params) {
                        builder.addParameter(param.getName(), param.getValue());
                    }
                    Request request = new Request.Builder()
                            .url(requestUrl)
                            .parameter(builder.build())
                            .post()
                            .build();

                    if (huHeaders != null && !huHeaders.isEmpty()) {
                        HttpHeaders headers = new HttpHeaders.Builder().header(huHeaders).build();
                        request.setHeader(headers);
                    }
                    attemptResponse = getHttpHandler().newCall(request).request();
					// asString runs before isSuccess, so if it throws, the catch below receives a
					// non-null attemptResponse and success stays false.
					Log.d(getTag(), "request response:" + attemptResponse.asString());
                    success = attemptResponse.isSuccess();
                } catch (Exception e) {
                    errorPost = e;
					// attemptResponse is still null here when the request itself threw, and requestUrl
					// is null if the failure came before it was built.
					Analytics.trackError(di, requestUrl, attemptResponse, errorPost);
                }
                // Only a successful attempt logs the end event and records its base URL, not the
                // full request URL, in SdkContext; a non-success response with no exception logs
                // no error event.
                if (success) {
					Analytics.trackStart(di, requestUrl, attemptResponse, "u_api_end");
                    SdkContext.getInstance().recordSuccessUrl(url);
                }
                // Each attempt overwrites both slots, so after the loop they hold the outcome of
                // the last attempt made, whether it succeeded or failed.
                response[0] = attemptResponse;
				hcError[0] = errorPost;
                return success;
            }
        }, (SdkConfig.getInstance().getChannelId() == Constants.CHANNEL_ID_LOOP)
				&& SdkConfig.getInstance().isLoopEnabled());
		if (!isResult) {
			// 最后一次请求失败但没有异常时，使用默认的网络失败异常
			throw hcError[0] != null ? hcError[0] : new Exception(ErrorCode.ALL_NET_FAILED.getMessage());
		}
		// Reached only when loopServerList returned true.
		return response[0];
	}

	// 闪屏结束事件上报
	public HttpResponse reportSplashEndEvent(Context context) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		String url = "/v1/sys/splhend.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	/**
	 * Sends only the code; no access token is added for this endpoint.
	 */
	public HttpResponse checkBindRoleCode(Context context, String bindRoleCode)
			throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		map.put("bindRoleCode", bindRoleCode);
		String url = "/v1/kf/checkBindRoleCode.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}
	/**
	 * Writes productKey, productId and equipment_no into the caller's own map, so those keys stay
	 * in it after the call.
	 */
	public HttpResponse getPluginInfo(Context context,HashMap<String,Object> params) throws Exception {
		//产品键
		params.put("productKey", SdkConfig.getInstance().getProductKey());
		//产品ID
		params.put("productId", SdkConfig.getInstance().getProductId());
		//设备ID
		params.put("equipment_no", DeviceIdManager.getInstance(context).getDid());
		// Logs the whole map, device id included, at debug level.
		Log.d(TAG, "get plugin info params:" + params);
		String url = "/api/updateSdk/query";
		return postToServers(url, HttpParamUtils.getPostParams(context, params));
	}

	public HttpResponse reportNotFoundServer(Context context,String url) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		map.put("countType", url);
		String huurl = "/maidian/feedback";
		// Uses its own parameter packing and the single-host path rather than postToServers, so
		// this report never walks the server list.
		return postToSingleUrl(huurl, HttpParamUtils.getNotFoundServerPostParams(context, map));
	}

	//刷新AES密钥
	public HttpResponse refreshAesKey(Context context) throws Exception{
		// Sends an empty map, so the request carries only what getPostParams adds itself.
		HashMap<String, Object> map = new HashMap<>();
		String url = "/v1/sys/getnak.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	//上传应用信息
	public HttpResponse uploadAppInfo(Context context,Object apps)throws Exception{
		HashMap<String, Object> map = new HashMap<>();
		// apps is stored as given, and its type is left to getPostParams to handle.
		map.put("apps", apps);
		String url = "/v1/sys/updpkg.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	public HttpResponse cIdCard(Context context, String type) throws Exception{
		HashMap<String, Object> map = new HashMap<>();
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		// Sends the type argument under channelCustomMsg with the access token.
		map.put("channelCustomMsg", type);
		String url = "/v1/user/cidcard.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	/**
	 * YSDK账号余额查询
	 * @param context
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public HttpResponse checkYsdkBalance(Context context, String type) throws Exception{
		HashMap<String, Object> map = new HashMap<>();
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		// Same two fields as cIdCard, sent to a different endpoint.
		map.put("channelCustomMsg", type);
		String url = "/v1/pay/queryYsBalance.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	/**
	 * YSDK购买
	 * @param context
	 * @param orderNo
	 * @param num
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public HttpResponse ysdkPay(Context context, String orderNo, String num, String type) throws Exception{
		HashMap<String, Object> map = new HashMap<>();
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		map.put("orderId", orderNo);
		// The num argument is sent under the goodsId key.
		map.put("goodsId", num);
		map.put("channelCustomMsg", type);
		String url = "/v1/pay/buyYsGoods.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	/**
	 * 体验码激活
	 *
	 * @param context
	 * @param code
	 *            激活码
	 * @throws Exception
	 */
	public HttpResponse activeCode(Context context, String code) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		String url = "/v1/user/activieCode.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	/**
	 * 实名认证
	 *
	 * @param context
	 * @param name
	 *            真实姓名
	 * @param number
	 *            身份证号
	 * @throws Exception
	 */
	public HttpResponse identifyStatus(Context context, String name, String number) throws Exception {
		// Logs only the method name; the name and id number are not written to the log.
		Log.d(TAG, "identifyStatus");
		HashMap<String, Object> map = new HashMap<>();
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		map.put("realName", name);
		map.put("idCard", number);
		String url = "/v1/user/idcard.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}

	public HttpResponse webInfo(Context context, String channel) throws Exception {
		HashMap<String, Object> map = new HashMap<>();
		// The channel argument is sent under the webId key.
		map.put("webId", channel);
		map.put("accessToken", HttpParamUtils.ACCESS_TOKEN);
		String url = "/v1/h5c/clientConf.lg";
		return postToServers(url, HttpParamUtils.getPostParams(context, map));
	}
	public List<String> getHuServerList() {
		// Returns whatever list DomainHandle holds; nothing here copies or filters it.
		return domainHandle.getHuServerList();
	}



}
