/*
 * Holds the app's fixed strings: server base addresses, endpoint URLs built from them by
 * concatenation, and string keys for values such as tokens, department data and workflow
 * parameters. The OA keys and the FMIS keys form parallel groups whose values start with "oa_" or
 * "fmis_". Nothing here is computed at run time.
 */
package cn.pridavan.health.network;

/**
 * Every field is a static final String set from literals or from concatenations of other such
 * fields, so each is a compile-time constant that Java copies into the classes that read it. After
 * changing a domain here, those classes must be recompiled too, or they keep the old value.
 */
public class AppApiConst {
	/**
	 * No URL built in this class includes PORT.
	 */
	public static final String PORT = "";
	// 独立流程平台
	public static final String DOMAIN = "https://oa.corp.example";
	// 主平台
	 public static final String DOMAIN_PORTAL = "https://oa.corp.example/portal";
	// OA
	 public static final String DOMAIN_OA = "https://oa.corp.example/oa";
	// FMIS
	 public static final String DOMAIN_FMIS = "https://oa.corp.example/fmis";
	// C3sso
	public static final String C3SSO_USERNAME = "c3sso_username";
	public static final String platform = "1";
	// FMIS
	public static final String FMIS_APP_TOKEN = "inbank_app_token";
	// 门户
	public static final String PORTAL_APP_TOKEN = "portal_app_token";
	
	/**
	 * Same kind of name as FMIS_APP_TOKEN and PORTAL_APP_TOKEN above; it holds a fixed name
	 * string, not a token.
	 */
	public static final String XKOA_APP_TOKEN ="xkoa_app_token";

	// 门户
	public static final String TOP_DPT_NAME = "top_dpt_name";
	/**
	 * Sits among TOP_DPT_NAME, ADDRESS, PHONE and FAX, and like them its value is the lowercase
	 * field name.
	 */
	public static final String ZIP = "zip";
	//配置app对应的版本
	public static final String VERSION_NUMBER="9.0";
	// 地址
	public static final String ADDRESS = "address";
	// 电话
	public static final String PHONE = "phone";
	// 传真
	public static final String FAX = "fax";

	/**
	 * DPT_NAME differs from TOP_DPT_NAME above only by the top_ prefix, so the two must not be
	 * swapped.
	 */
	public static final String DPT_ID = "dpt_id";
	public static final String DPT_NAME = "dpt_name";
	/**
	 * Like DEPT_INFO below, this value is camelCase rather than snake_case, so any lookup must
	 * match that exact case.
	 */
	public static final String USER_INFO = "userInfo";

	/** 用户获取部门树 */
	public static final String DEPT_INFO = "deptInfo";
	/** 搜索内容 */
	public static final String SEARCHTXT = "search_txt";

	/** 新闻 */
	public static final String NEWS_DETAIL_ID = "news_id";

	/** 检查App更新URL */
	public static final String checkUpdate = DOMAIN_PORTAL
			+ "/admin/MobileAction_checkVersion.xhtml";

	/** portal登录 */
	public static final String portalLogin = DOMAIN_PORTAL
			+ "/admin/PortalLoginAction_login4phone.xhtml";

	/** OA登录 */
	public static final String oaLogin = DOMAIN_OA
			+ "/admin/SSOLoginAction_login4phone.xhtml";

	/** oa 用户选择组件URL地址 */
	public static final String oauserselect = DOMAIN_OA
			+ "/admin/MobileCommAction_select_mobile.xhtml";

	/** oa 显示WorkflowInfo(oa流程发起) */
	public static final String oaworkflowinfo = DOMAIN_OA
			+ "/admin/MobileCommAction_workflowInfo_mobile.xhtml";

	/** oa 接收收文 */
	public static final String oareceivedoc = DOMAIN_OA
			+ "/admin/DocDeptReceiveAction_doStart_mobile.xhtml";

	/** oa 流程审批历史记录 */
	public static final String oaapphislist = DOMAIN_OA
			+ "/admin/OaApprovalHistoryAction_toHistory_mobile.xhtml";
	/** FMIS 应用系统待办业务数据的数目 */
	public static final String countFmisListing = DOMAIN_FMIS
			+ "/admin/MobileActivitiAction_listingCountNum.xhtml";
	/** FMIS 应用系统已办业务数据的数目 */
	public static final String countFmisListed = DOMAIN_FMIS
			+ "/admin/MobileActivitiAction_listedCountNum.xhtml";

	/** oa 待办事宜列表 */
	public static final String oalisting = DOMAIN_OA
			+ "/admin/MobileActivitiAction_listing4phone.xhtml";

	/**
	 * Uses the same path scheme as oalisting above, with listend4phone in place of listing4phone.
	 * The path starts with '/' because DOMAIN_OA has no trailing slash.
	 */
	public static final String oalistend = DOMAIN_OA
			+ "/admin/MobileActivitiAction_listend4phone.xhtml";

	/** FMIS 登录 */
	public static final String fmisLogin = DOMAIN_FMIS
			+ "/admin/SSOLoginAction_login4phone.xhtml";
	/** FMIS 待办事宜列表 */
	public static final String fmislisting = DOMAIN_FMIS
			+ "/admin/MobileActivitiAction_listing4phone.xhtml";
	/** FMIS 已办事宜列表 */
	public static final String fmislisted = DOMAIN_FMIS
			+ "/admin/MobileActivitiAction_listed4phone.xhtml";

	/** oa 统计待办事宜、已办事宜、待阅公文、待接收公文数量。 */
	public static final String todocount = DOMAIN_OA
			+ "/admin/MobileActivitiAction_countList.xhtml";

	/** oa 附件下载 */
	public static final String oaattachdownload = DOMAIN_OA
			+ "/admin/MobileCommAction_download.xhtml";
	/** FMIS 附件下载 */
	public static final String fmisattachdownload = DOMAIN_FMIS
			+ "/admin/MobileCommAction_download.xhtml";

	/** oa 已阅文件信息URL地址 */
	public static final String oareadinfo = DOMAIN_OA
			+ "/admin/DocUnReadReceiveAction_initReadInfo_mobile.xhtml";

	/** oa 已阅文件URL地址 */
	public static final String oareaddoc = DOMAIN_OA
			+ "/admin/DocUnReadReceiveAction_readDoc_mobile.xhtml";

	/** oa 待阅文件列表URL地址 */
	public static final String oalisttoread = DOMAIN_OA
			+ "/admin/DocUnReadReceiveAction_listToReadSearch_mobile.xhtml";

	/** Oa 待接收文件列表URL地址 */
	public static final String oalisttoreceive = DOMAIN_OA
			+ "/admin/DocUnReadReceiveAction_listToReceiveSearch_mobile.xhtml";

	/**
	 * A third list in the DocUnReadReceiveAction group, next to oalisttoread and oalisttoreceive,
	 * using listUpSearch_mobile.
	 */
	public static final String oalistupreceive = DOMAIN_OA
			+ "/admin/DocUnReadReceiveAction_listUpSearch_mobile.xhtml";

	/** 新闻列表URL地址 */
	public static final String newsList = DOMAIN_OA
			+ "/admin/NewsAction_getMobileNewsList.xhtml";

	/** 新闻列表滚动条URL地址 */
	public static final String newsMainList = DOMAIN_OA
			+ "/admin/NewsAction_getMobileMainNewsList.xhtml";
	/** 新闻详情 */
	public static final String newsdetail = DOMAIN_OA
			+ "/admin/NewsAction_mobileNewsDetail.xhtml";

	// 单位树
	public static final String queryOrgTree = "https://oa.corp.example/portal/admin/MobileAction_subOrgList.xhtml";
	// 合同办理地址
	public static final String baseUrlht = "https://ecms.corp.example/ecms";
	// 接口路径前缀
	public static final String prxspace = "/admin/";
	// 合同审批待办列表
	public static final String htlisting = baseUrlht + prxspace
			+ "mobileWf_todoList4phone.xhtml";
	// 合同基本信息显示地址
	public static final String showHtInfo = baseUrlht + prxspace
			+ "mobileWf_showHtInfo.xhtml";
	// 合同审批意见填写地址
	public static final String doHtApp = baseUrlht + prxspace
			+ "wfCommonTodo_doApproval_mobile.xhtml";
	// 合同审批意见（合同文档）下载地址
	public static final String downloadWfAtt = baseUrlht + prxspace
			+ "mobileWf_downloadWfAtt.xhtml";
	// 合同审批意见（合同附件）下载地址
	public static final String downloadWfAppAtt = baseUrlht + prxspace
			+ "mobileWf_downloadWfAppAtt.xhtml";
	// 合同流程查看审批历史记录地址
	public static final String showAppHis = baseUrlht + prxspace
			+ "mobileWf_showAppHis.xhtml";

	// 获取发起人填写信息并发起合同基本信息（接囗）
	public static final String toInitHtTodo = baseUrlht + prxspace
			+ "mobileWf_toInitTodo.xhtml";
	/**
	 * Each FMIS key value starts with fmis_, so it cannot clash with the OA keys further down,
	 * which start with oa_.
	 */
	public static final String P_FMIS_FORM_ENTITY = "fmis_form_entity";
	public static final String P_FMIS_PROC_DEF_NAME = "fmis_proc_def_name";
	public static final String P_FMIS_FORM_NAME = "fmis_form_name";
	/**
	 * Puts a camelCase tail into the snake_case pattern, matching the oa_taskProperty value of
	 * P_TASK_PROPERTY below.
	 */
	public static final String P_FMIS_TASK_PROPERTY ="fmis_taskProperty";
	public static final String P_FMIS_PROC_DEF_KEY = "fmis_proc_def_key";
	public static final String P_FMIS_PROC_INST_ID = "fmis_proc_inst_id";
	public static final String P_FMIS_TASK_ID = "fmis_task_id";
	public static final String P_FMIS_FIRST = "fmis_first";
		
	/**
	 * The list keys for P_FMIS_SYS_SHEBAO, P_FMIS_SYS_SHUIFEI, P_FMIS_SYS_QITA and P_FMIS_SYS_ATT
	 * also keep the fmis_ prefix.
	 */
	public static final String P_FMIS_APP_HIS = "fmis_app_history";
	public static final String P_FMIS_SYS_SHEBAO = "fmis_shebao_list" ;
	public static final String P_FMIS_SYS_SHUIFEI = "fmis_shuifei_list";
	public static final String P_FMIS_SYS_QITA = "fmis_qita_list";
	public static final String P_FMIS_SYS_ATT = "fmis_sys_att_list";

	/**
	 * single and multi are the only two selection-type values defined here.
	 */
	public static final String OA_USER_SELECT_SINGLE="single";//用户选择组件单选类型
	public static final String OA_USER_SELECT_MULTI ="multi";//用户选择组件多选类型
	public static final String OA_USER_SELECT_IDS="user_ids";//选中用户的id集合
	public static final String OA_USER_SELECT_NAMES="user_names";//选中用户的名字集合
	
	/**
	 * Parameter names for the user-select component; unlike most keys here, they carry no oa_ or
	 * fmis_ prefix.
	 */
	public static final String P_USER_SELECT_DESID="desId";//选人插件的desid参数
	public static final String P_USER_SELECT_TYPE="selectType";//选人插件类型参数
	public static final String P_USER_SELECT_TITLE="userSelectTitle";//选人插件标题参数
	/**
	 * Ends in '/', so a file name can be appended directly, unlike DOMAIN_OA, after which every
	 * path begins with '/'.
	 */
	public static final String oa_app_url ="https://oa.corp.example/oa/signImg/";//签名图片存储
	


	/**
	 * Several of these OA keys pair with FMIS keys above, e.g. P_PROC_INST_ID and
	 * P_FMIS_PROC_INST_ID, whose values differ only in the oa_ or fmis_ prefix.
	 */
	public static final String P_UN_DOC_ID="oa_un_doc_id";//公文ID
	public static final String P_TASK_PROPERTY="oa_taskProperty";//流程配置
	public static final String P_PROC_DEF_KEY="oa_proc_def_key";//流程定义KEY
	public static final String P_PROC_DEF_NAME="oa_proc_def_name";//定义流程Name
	public static final String P_FORM_NAME="oa_form_name";//表单名称
    public static final String P_PROC_INST_ID="oa_proc_inst_id";
    public static final String P_TASK_ID="oa_task_id";
	/**
	 * Of these four keys, only P_SYS_ATT has an FMIS twin, P_FMIS_SYS_ATT; the read-status and
	 * read-info keys exist only for OA.
	 */
	public static final String P_APPROVAL_ENTITY ="oa_approval_entity";
	public static final String P_READ_STATUS="oa_read_status";
	public static final String P_SYS_ATT="oa_sys_att_list";
	public static final String P_SHOW_READ_INFO="oa_show_read_info";

	//多种登录
	public final static String XKOA_MP = "oamp";
	//签名
	public static final String oa_app_url_out ="https://oa.corp.example/oa/admin/DocGroupSqbg2Action_showSign.xhtml?path=";//签名图片存储
	/**
	 * Named in the same style as XKOA_MP above, with fmis in place of oa.
	 */
	public static final String fmismp ="fmismp";
	//split
	public static final String split ="###";
}
