/*
 * Holds the two server roots and the sub-paths appended to them: getRequestPath joins the API root
 * with a SubPaths constant, and getWebRequestPath joins the web root with a WebPath constant.
 * Joining is plain concatenation with no separator added, so each sub-path starts with a slash;
 * for example getRequestPath(SubPaths.loginPath) gives the API root followed by
 * "/Public/loginAction". As interface fields, the constants are implicitly public, static and
 * final.
 */
package com.yf.employer.net.http;

public class RequestUrl
{
	/**
	 * API root; sub-paths supply the leading slash, so the root must not end in one.
	 */
	static final String rootUrl = "https://app.example/wap.php";
	/**
	 * Root for static web pages such as the registration notice and the usage terms.
	 */
	static final String webRootUrl = "https://app.example/code";

	/**
	 * A null subPath yields the root followed by the text "null", since string concatenation does
	 * not fail.
	 */
	public static String getRequestPath(String subPath)
	{
		return rootUrl + subPath;
	}
	
	public static String getWebRequestPath(String subPath)
	{
		return webRootUrl + subPath;
	}

	/**
	 * Page paths for getWebRequestPath.
	 */
	public interface WebPath
	{

		/**
		 * 商家注册须知
		 */
		public static final String regNoticePath = "/employer_reg_code.htm";

		/**
		 * 使用协议
		 */
		public static final String userRulesPath = "/employer_code.htm";
	}

	/**
	 * Endpoint paths for getRequestPath; the first path segment names the server module.
	 */
	public interface SubPaths
	{
		/**
		 * 登录
		 */
		public static final String loginPath = "/Public/loginAction";

		/**
		 * 获取短信验证码
		 */
		public static final String getCheckCodePath = "/Message/sendMsg";

		/**
		 * 注册
		 */
		public static final String regPath = "/Public/regClientAction";

		/**
		 * 忘记密码
		 */
		public static final String forgetPassword = "/Public/forgetAction";

		/**
		 * 首页获取状态信息
		 */
		public static final String getNewMessage = "/Index/getMessage";

		/**
		 * 首页轮播图
		 */
		public static final String getCarouselImg = "/Index/carousel";

		/**
		 * 首页钱包
		 */
		public static final String walletAccount = "/Index/getAccount";

		/**
		 * 订单列表
		 */
		public static final String getOrder = "/Order/ownerList";

		/**
		 * 获取用户自己信息
		 */
		public static final String getUserDetail = "/Base/getMyInfo";

		/**
		 * 上传用户头像
		 */
		public static final String modifyUserPhotoPath = "/Base/uploadHead";

		/**
		 * 修改用户信息
		 */
		public static final String changeUserDetail = "/Base/updateMyInfo";

		/**
		 * 获取城市 ID
		 */
		public static final String getCityIDPath = "/Base/getCityID";

		/**
		 * 充值
		 */
		public static final String recharge = "/Balance/rechargeAction";

		/**
		 * 账户详情
		 */
		public static final String feeListPath = "/Wallet/feeList";

		/**
		 * 订单详情
		 */
		public static final String orderDetailPath = "/Order/orderInfo";

		/**
		 * 订单详情司机轨迹
		 */
		public static final String orderDetailDriverPath = "/Order/driverPath";

		/**
		 * 取消订单
		 */
		public static final String orderCanelPath = "/Order/orderCancel";

		/**
		 * 订单详情评论
		 */
		public static final String orderDetailComment = "/Order/orderComment";

		/**
		 * 订单再次支付
		 */
		public static final String orderCountPay = "/Direct/praCountMoney";

		/**
		 * Address book endpoints: list here, then delete, add and edit actions in the same module.
		 */
		public static final String getAddressList = "/Address/addressList";

		public static final String deleteAddress = "/Address/addressDelAction";

		public static final String addAddress = "/Address/addressAddAction";

		public static final String editAddress = "/Address/addressEditAction";

		/**
		 * 系统消息
		 */
		public static final String getMessageList = "/Message/systemMessage";

		/**
		 * 消息详情
		 */
		public static final String getMessageDetail = "/Message/messageDetail";

		/**
		 * 意见反馈
		 */
		public static final String getFeedbackList = "/Feedback/feedbackList";

		/**
		 * 意见反馈详情
		 */
		public static final String getFeedbackDetail = "/Feedback/feedbackDetail";

		/**
		 * 删除意见反馈
		 */
		public static final String deleteFeedbackDetail = "/Feedback/feedbackDel";

		/**
		 * 提交意见反馈
		 */
		public static final String sendFeedback = "/Feedback/feedbackAction";

		/**
		 * 问题列表
		 */
		public static final String problemList = "/Faq/faqList";

		/**
		 * 问题列表详情
		 */
		public static final String problemDetailList = "/Faq/faqRelation";

		/**
		 * 问题答案
		 */
		public static final String problemAnswer = "/Faq/faqDetail";

		/**
		 * 修改登录密码
		 */
		public static final String changeLoginPassword = "/Public/changeLoginPassword";

		/**
		 * Pay password change, in the same module as the login password change.
		 */
		public static final String changePayPassword = "/Public/changepaypwd";

		/**
		 * 绑定手机号
		 */
		public static final String changeBindingPhone = "/Public/changePhoneAction";

		/**
		 * 城市列表
		 */
		public static final String cityList = "/Base/getAddressData";

		/**
		 * 我的优惠券
		 */
		public static final String myCoupon = "/Ad/myCoupon";

		/**
		 * oftenDriver endpoints: list, delete action and detail in the Driver module, then the
		 * driver comments in the Comment module.
		 */
		public static final String oftenDriverList = "/Driver/driverList";

		public static final String oftenDriverDelete = "/Driver/driverDelAction";
		
		public static final String oftenDriverDetail = "/Driver/driverDetail";
		
		public static final String oftenDriverComment = "/Comment/driverComment";
	}
}
