/*
 * Holds the string IDs for user-interface events and failed requests, grouped by screen under
 * block comments. They are public static fields, so any class can read them where an event name is
 * expected. Every value is the same text as its field name, except postURLErrCode, whose value is
 * "0000"; field names are unique, so no two fields carry the same ID. There are no methods or
 * instances, and nothing here orders or checks reads. The fields are static but not final, so they
 * are not compile-time constants: they cannot be switch case labels, and an assignment anywhere
 * changes the ID that every later reader sees.
 */
package com.solbeto.sunshine.http;

/**
 * 统计数据的事件ID
 */

public class UMengEventID {
    /**login界面*/
    public static String Login_login="Login_login";//点击登录
    /**
     * IDs follow a Screen_action pattern: Login_register is the register tap on the login screen,
     * and Register_register below is the submit on the register screen. Only the prefix keeps
     * these two otherwise identical actions apart.
     */
    public static String Login_register="Login_register";//点击注册
    /**register界面*/
    public static String Register_searchHospital="Register_searchHospital";//搜索医院按钮
    /**
     * The quoted value, not the field name, is the ID. Renaming the field leaves
     * "Register_submitAddHospital" as it is, while editing the quoted text produces a new ID that
     * differs from any earlier one.
     */
    public static String Register_submitAddHospital="Register_submitAddHospital";//提交添加医院
    public static String Register_register="Register_register";//点击注册
    public static String Register_lookAgreement="Register_lookAgreement";//查看注册协议
    /**daily界面*/
    public static String Daily_clickTopThreeBtn_total="Daily_clickTopThreeBtn_total";//点击当日今日汇总
    /**
     * The three top-button IDs share the Daily_clickTopThreeBtn_ prefix and differ only in the
     * last word (total, upload, abnormal). A prefix match on that string selects exactly these
     * three.
     */
    public static String Daily_clickTopThreeBtn_upload="Daily_clickTopThreeBtn_upload";//点击当日今日上传
    public static String Daily_clickTopThreeBtn_abnormal="Daily_clickTopThreeBtn_abnormal";//点击当日异常患者
    public static String Daily_changeDay="Daily_changeDay";//点击切换日期
    /**
     * Daily_changeDay and Daily_chooseDay are separate IDs. Their comments say one is tapping the
     * day switch and the other is picking a date, so the two actions are counted apart.
     */
    public static String Daily_chooseDay="Daily_chooseDay";//选择日期
    public static String Daily_gotoPatient="Daily_gotoPatient";//点击查看患者
    public static String Daily_gotoPatientData="Daily_gotoPatientData";//点击查看数据
    public static String Daily_dealwithPatient="Daily_dealwithPatient";//点击处理患者
    public static String Daily_clickSearch="Daily_clickSearch";//点击搜索患者
    /**
     * This ID pairs with Daily_dealwithPatient above: that one marks opening the handling step and
     * this one marks submitting it.
     */
    public static String Daily_dealwith_submit="Daily_dealwith_submit";//处理提交
    /**patient界面*/
    public static String Patient_clickPublishAnnouncement="Patient_clickPublishAnnouncement";//点击发表公告
    public static String Patient_clickSearch="Patient_clickSearch";//点击搜索患者
    public static String Patient_gotoPatient="Patient_gotoPatient";//点击进入患者详情
    /**
     * This adds a third name level, Screen_form_action, for the announcement form reached through
     * Patient_clickPublishAnnouncement.
     */
    public static String Patient_publishAnnouncement_publish="Patient_publishAnnouncement_publish";//发表公告提交
    /**patientDetail界面*/
    public static String PatientDetail_clickTopForBtn_patientData="PatientDetail_clickTopForBtn_patientData";//点击患者数据按钮
    /**
     * The four PatientDetail_clickTopForBtn_ IDs (patientData, monthReport, advice, patientInfo)
     * are the top buttons of the patient detail screen. A prefix match on that string selects
     * exactly four.
     */
    public static String PatientDetail_clickTopForBtn_monthReport="PatientDetail_clickTopForBtn_monthReport";//点击月报按钮
    public static String PatientDetail_clickTopForBtn_advice="PatientDetail_clickTopForBtn_advice";//点击医嘱按钮
    public static String PatientDetail_clickTopForBtn_patientInfo="PatientDetail_clickTopForBtn_patientInfo";//点击患者信息按钮
    /**
     * These five PatientDetail_patientData_clickPatientData_ IDs, xueya through chaolv, give one
     * ID per data kind. A new kind needs a sixth field with the same prefix so that it groups with
     * these.
     */
    public static String PatientDetail_patientData_clickPatientData_xueya="PatientDetail_patientData_clickPatientData_xueya";//数据-血压
    public static String PatientDetail_patientData_clickPatientData_heart="PatientDetail_patientData_clickPatientData_heart";//数据-心率
    public static String PatientDetail_patientData_clickPatientData_weight="PatientDetail_patientData_clickPatientData_weight";//数据-体重
    public static String PatientDetail_patientData_clickPatientData_niaoLiang="PatientDetail_patientData_clickPatientData_niaoLiang";//数据-尿量
    public static String PatientDetail_patientData_clickPatientData_chaolv="PatientDetail_patientData_clickPatientData_chaolv";//数据-超滤量
    /**
     * Advice IDs use two prefixes. PatientDetail_addAdvice_ covers clickEditDrugAdvice, submit,
     * clickAddDrugAdvice and saveDrugAdvice, four fields. PatientDetail_advice_ covers the five
     * add, delete, change, history and TXFADetail taps. A prefix match on one misses the other.
     */
    public static String PatientDetail_addAdvice_clickEditDrugAdvice="PatientDetail_addAdvice_clickEditDrugAdvice";//编辑药方医嘱
    public static String PatientDetail_advice_clickAddNewAdvice="PatientDetail_advice_clickAddNewAdvice";//点击加入新医嘱
    public static String PatientDetail_advice_clickDeleteAdvice="PatientDetail_advice_clickDeleteAdvice";//点击删除当前医嘱
    public static String PatientDetail_advice_clickChangeCurrentAdvice="PatientDetail_advice_clickChangeCurrentAdvice";//点击改变当前医嘱
    public static String PatientDetail_advice_clickHistoryAdvice="PatientDetail_advice_clickHistoryAdvice";//点击历史医嘱
    public static String PatientDetail_advice_clickTXFADetail="PatientDetail_advice_clickTXFADetail";//点击透析处方
    public static String PatientDetail_addAdvice_submit="PatientDetail_addAdvice_submit";//添加医嘱提交
    public static String PatientDetail_addAdvice_clickAddDrugAdvice="PatientDetail_addAdvice_clickAddDrugAdvice";//添加用药医嘱
    public static String PatientDetail_addAdvice_saveDrugAdvice="PatientDetail_addAdvice_saveDrugAdvice";//添加用药医嘱的保存
    /**
     * Patient-info IDs come in click and submit pairs: clickRemark with submitRemarkPatient, and
     * clickChangeThreshold with submitThreshold. Their comments mark the click as opening the form
     * and the submit as sending it.
     */
    public static String PatientDetail_patientInfo_clickRemark="PatientDetail_patientInfo_clickRemark";//备注患者
    public static String PatientDetail_patientInfo_clickCallPatient="PatientDetail_patientInfo_clickCallPatient";//拨打患者电话
    public static String PatientDetail_patientInfo_clickLaboratoryList="PatientDetail_patientInfo_clickLaboratoryList";//点击实验室检测结果
    public static String PatientDetail_patientInfo_clickChangeThreshold="PatientDetail_patientInfo_clickChangeThreshold";//点击定制阈值
    public static String PatientDetail_patientInfo_submitRemarkPatient="PatientDetail_patientInfo_submitRemarkPatient";//提交备注患者
    public static String PatientDetail_patientInfo_clickLaboratoryListDetail="PatientDetail_patientInfo_clickLaboratoryListDetail";//点击实验室检测结果的详情
    public static String PatientDetail_patientInfo_submitThreshold="PatientDetail_patientInfo_submitThreshold";//提交定制阈值
    /**chat界面*/
    public static String Chat_clickSearch="Chat_clickSearch";//点击消息中心中的搜索患者
    /**
     * Chat_getOldMsg is a load of earlier messages rather than a tap, per its comment.
     */
    public static String Chat_clickChatDetail="Chat_clickChatDetail";//点击进入聊天详情
    public static String Chat_sendMsg="Chat_sendMsg";//点击发送按钮
    public static String Chat_getOldMsg="Chat_getOldMsg";//获取聊天的历史记录
    /**userhome界面*/
    public static String UserHome_clickUserInfo="UserHome_clickUserInfo";//点击个人信息
    /**
     * The UserHome_ block has twelve IDs, one per entry. Several entries open screens that have
     * their own prefix further down: MyIncome_, Team_, DefalutThreshold_, PatientBind_,
     * SystemMsg_, MyPublish_ and Setting_.
     */
    public static String UserHome_clickMyCard="UserHome_clickMyCard";//点击我的名片
    public static String UserHome_clickMyIncome="UserHome_clickMyIncome";//点击我的收益
    public static String UserHome_clickTeam="UserHome_clickTeam";//点击我的团队
    public static String UserHome_clickThreshold="UserHome_clickThreshold";//点击默认阈值
    public static String UserHome_clickPatientBind="UserHome_clickPatientBind";//点击患者绑定
    public static String UserHome_clickSystemMsg="UserHome_clickSystemMsg";//点击系统消息
    public static String UserHome_clickMyPublish="UserHome_clickMyPublish";//点击消息公告
    public static String UserHome_clickHelp="UserHome_clickHelp";//点击使用帮助
    public static String UserHome_clickSetting="UserHome_clickSetting";//点击设置
    public static String UserHome_clickOnlineServer="UserHome_clickOnlineServer";//点击在线服务
    public static String UserHome_clickPhoneServer="UserHome_clickPhoneServer";//点击一键呼叫
    /**ChangeUserInfo界面*/
    public static String ChangeUserInfo_submitSaveCareer="ChangeUserInfo_submitSaveCareer";//修改个人信息-提交职称的修改
    /**
     * Each of the eleven ChangeUserInfo_submitSave IDs, Career through Avatar, has a failure ID at
     * the end of the class with the same name plus "Err". Appending "Err" to a submit ID therefore
     * gives its failure ID.
     */
    public static String ChangeUserInfo_submitSaveProfessinal="ChangeUserInfo_submitSaveProfessinal";//提交专业的修改
    public static String ChangeUserInfo_submitSaveIntroduce="ChangeUserInfo_submitSaveIntroduce";//提交个人简介的修改
    public static String ChangeUserInfo_submitSaveVisit="ChangeUserInfo_submitSaveVisit";//提交出诊时间的修改
    public static String ChangeUserInfo_submitSaveHospital="ChangeUserInfo_submitSaveHospital";//提交所属医院的修改
    public static String ChangeUserInfo_submitSaveWorkyears="ChangeUserInfo_submitSaveWorkyears";//提交工作时间的修改
    public static String ChangeUserInfo_submitSaveJob="ChangeUserInfo_submitSaveJob";//提交职务的修改
    public static String ChangeUserInfo_submitSaveAge="ChangeUserInfo_submitSaveAge";//提交年龄的修改
    public static String ChangeUserInfo_submitSaveSex="ChangeUserInfo_submitSaveSex";//提交性别的修改
    public static String ChangeUserInfo_submitSaveName="ChangeUserInfo_submitSaveName";//提交姓名的修改
    public static String ChangeUserInfo_submitSaveAvatar="ChangeUserInfo_submitSaveAvatar";//提交修改头像
    /**myIncome界面*/
    public static String MyIncome_clickWithdraw="MyIncome_clickWithdraw";//点击提现
    /**
     * MyIncome_clickWithdraw opens the withdrawal and MyIncome_sumitWithdraw submits it. A failed
     * withdrawal request is recorded under addWithdrawErr in the error block.
     */
    public static String MyIncome_clickIncomDetail="MyIncome_clickIncomDetail";//点击收益明细
    public static String MyIncome_clickWithdrawRecord="MyIncome_clickWithdrawRecord";//点击提现记录
    public static String MyIncome_sumitWithdraw="MyIncome_sumitWithdraw";//提交提现
    /**team界面*/
    public static String Team_clickAddAssistant="Team_clickAddAssistant";//点击添加助手
    /**
     * Team IDs with a second segment come from sub-screens. The detail screen appears as both
     * Team_AssistantDetail_ and Team_assistantDetail_, so a case-sensitive prefix match on either
     * one misses the other.
     */
    public static String Team_clickAssistantDetail="Team_clickAssistantDetail";//点击助手详情
    public static String Team_clickDeleteAssistant="Team_clickDeleteAssistant";//点击删除团队助手
    public static String Team_clickEnableAssistant="Team_clickEnableAssistant";//点击启用助手
    public static String Team_clickDisEnableAssistant="Team_clickDisEnableAssistant";//点击禁用助手
    public static String Team_clickEditAssistantInfo="Team_clickEditAssistantInfo";//点击编辑助手的信息
    /**
     * This ID and Team_AssistantDetail_clickDistributePatient record the same action from two
     * screens, and only the prefix tells them apart.
     */
    public static String Team_clickDistributePatient="Team_clickDistributePatient";//点击分配患者
    public static String Team_AddAssistant_submitAdd="Team_AddAssistant_submitAdd";//提交添加助手
    public static String Team_AssistantDetail_clickDistributePatient="Team_AssistantDetail_clickDistributePatient";//点击分配患者-助手详情界面
    public static String Team_AssistantDetail_clickLookAssistantInfo="Team_AssistantDetail_clickLookAssistantInfo";//点击查看资质信息-助手详情界面
    public static String Team_EditAssistantInfo_submitSave="Team_EditAssistantInfo_submitSave";//提交保存-助手编辑界面
    public static String Team_DistributePatient_chooseAll="Team_DistributePatient_chooseAll";//全选
    public static String Team_DistributePatient_submit="Team_DistributePatient_submit";//提交-分配界面
    public static String Team_assistantDetail_clickEditAssistantInfo="Team_assistantDetail_clickEditAssistantInfo";//助手详情点击修改信息
    /**defaultThreshold界面*/
    public static String DefalutThreshold_submit="DefalutThreshold_submit";//提交默认的阈值
    /**patientBind界面*/
    public static String PatientBind_clickSearch="PatientBind_clickSearch";//搜索患者
    /**
     * PatientBind_dealwith_allow and PatientBind_dealwith_deny are the two outcomes of handling a
     * bind application. A failure of that request is recorded separately as auditBundleErr.
     */
    public static String PatientBind_clickDeal="PatientBind_clickDeal";//处理患者
    public static String PatientBind_Deal_chooseAssistant="PatientBind_Deal_chooseAssistant";//选择分配助理-处理申请弹框
    public static String PatientBind_dealwith_allow="PatientBind_dealwith_allow";//同意
    public static String PatientBind_dealwith_deny="PatientBind_dealwith_deny";//驳回
    /**systemMsg界面*/
    public static String SystemMsg_clickLook="SystemMsg_clickLook";//点击查看系统消息
    /**myPublish界面*/
    public static String MyPublish_clickPublish="MyPublish_clickPublish";//点击发表公告
    /**设置setting*/
    public static String Setting_clickAgreement="Setting_clickAgreement";//点击注册协议
    /**
     * The agreement can be opened here and from registration. Setting_clickAgreement and
     * Register_lookAgreement keep the two entry points apart.
     */
    public static String Setting_Logout="Setting_Logout";//点击退出登录

    /**tabbar*/
    public static String Tabbar_Setting="Tabbar_Setting";//设置
    /**
     * There are four tab-bar IDs, one per tab. They are separate from the screen IDs, so switching
     * tabs and acting inside a screen are recorded under different names.
     */
    public static String Tabbar_Chat="Tabbar_Chat";//聊天
    public static String Tabbar_PatientManager="Tabbar_PatientManager";//患者管理
    public static String Tabbar_Daily="Tabbar_Daily";//日报

    /**
     * Per their comments, showAppVersionUpdate marks that an update was detected and updateApp
     * marks the tap that follows. A failed version check goes to checkVersionErr instead.
     */
    public static String updateApp="updateApp";//点击更新
    public static String showAppVersionUpdate="showAppVersionUpdate";//检测到需要更新
    /**
     * The three ReceiveJPush_ IDs record a push message arriving, one per message kind: system
     * notice, chat and patient bind application. They are not taps.
     */
    public static String ReceiveJPush_systemNotify="ReceiveJPush_systemNotify";//收到系统的推送
    public static String ReceiveJPush_Chat="ReceiveJPush_Chat";//收到聊天消息的推送
    public static String ReceiveJPush_patientApply="ReceiveJPush_patientApply";//收到患者申请绑定用户的推送



    /**各种异常*/
    public static String postURLErrCode ="0000";//初始值
    /**
     * This is the only field whose value differs from its name. Its comment marks "0000" as an
     * initial value, and like every field here it is not final, so any code may reassign it.
     */
    public static String getnewrecordErr="getnewrecordErr";//getnewrecord异常
    /**
     * From here on, failure IDs are mostly a request name plus "Err": for example, the
     * getnewrecord request gives getnewrecordErr. The word before "Err" names the call that
     * failed.
     */
    public static String getoldrecordErr="getoldrecordErr";//getoldrecord异常
    public static String addrecordErr="addrecordErr";//addrecord异常
    public static String getAssistantBelongsErr="getAssistantBelongsErr";//getAssistantBelongs异常
    public static String getConversationListByTimeErr="getConversationListByTimeErr";//getConversationListByTime异常
    public static String getConversationListErr="getConversationListErr";//getConversationList异常
    public static String addWithdrawErr="addWithdrawErr";//提现失败了
    public static String getWithdrawInfoErr="getWithdrawInfoErr";//获取提现信息失败了
    public static String getWithdrawErr="getWithdrawErr";//获取提现记录失败了
    /**
     * getIncomeErr and IncomeErr are distinct. Per their comments, one is for income detail and
     * the other for income to date, so the shorter name is not a general income failure.
     */
    public static String getIncomeErr="getIncomeErr";//获取收益明细时出错了
    public static String IncomeErr="IncomeErr";//获取至今收益的时候出错
    public static String editCertificationErr="editCertificationErr";//修改资质信息时出错
    public static String getCertificationInfoErr="getCertificationInfoErr";//获取资质信息时出错
    public static String addCertificationErr="addCertificationErr";//提交资质信息时出错
    public static String uploadCertificationImageErr="uploadCertificationImageErr";//上传资质信息图片时出错
    public static String auditBundleErr="auditBundleErr";//审核患者申请时出错
    public static String getBundleInfoErr="getBundleInfoErr";//获取绑定信息时出错
    public static String patientBundleErr="patientBundleErr";//搜索绑定患者时出错
    public static String editAssistantInfoErr="editAssistantInfoErr";//修改助手信息时出错
    public static String getAssistantInfoErr="getAssistantInfoErr";//获取助手信息时出错
    public static String allocationPatientErr="allocationPatientErr";//分配患者出错了
    public static String getPatientForAllocationErr="getPatientForAllocationErr";//获取待分配的患者的时候出错
    public static String editAssistantStateErr="editAssistantStateErr";//修改助手的状态的时候出错
    public static String addAssistantErr="addAssistantErr";//添加助手的时候出错
    public static String myTeamErr="myTeamErr";//获取我的团队出错了
    public static String setNoticeReadStateErr="setNoticeReadStateErr";//设置系统消息阅读状态时出错啦
    public static String getNotifyUnreadNumErr="getNotifyUnreadNumErr";//获取未读消息数量时出错啦
    public static String getNotifyListErr="getNotifyListErr";//获取消息列表时出错啦
    public static String getDoctorThresholdErr="getDoctorThresholdErr";//获取医生阈值错误
    public static String setDoctorThresholdErr="setDoctorThresholdErr";//设置医生阈值错误
    /**
     * editDoctorInfoErr covers editing personal info as a whole. The ChangeUserInfo_*Err IDs at
     * the end record the same kind of failure for each edited field.
     */
    public static String editDoctorInfoErr="editDoctorInfoErr";//修改个人信息失败了
    public static String getDoctorInfoErr="getDoctorInfoErr";//获取用户信息失败了
    public static String getJobTitleErr="getJobTitleErr";//获取职称信息失败了
    public static String hospitalSearchErr="hospitalSearchErr";//搜索医院信息失败了
    public static String hospitalCreateErr="hospitalCreateErr";//添加医院信息失败了
    public static String getHospitalListErr="getHospitalListErr";//获取医院信息失败了
    public static String uploadImageErr="uploadImageErr";//上传图片信息失败了
    public static String getMyAnnounceListErr="getMyAnnounceListErr";//获取我发布的信息失败了
    public static String publishAnnounceErr="publishAnnounceErr";//发表公告失败了
    /**
     * The advice failure IDs line up with the PatientDetail advice actions: adding, listing drugs,
     * deleting, and loading one or all dialysis prescriptions each have their own ID.
     */
    public static String addpresciptionErr="addpresciptionErr";//添加药方医嘱出错了
    public static String getdrugslistErr="getdrugslistErr";//获取药单时出错啦
    public static String deletepresciptionErr="deletepresciptionErr";//删除当前医嘱出错啦
    public static String getPresciptioninfoErr="getPresciptioninfoErr";//获取透析处方详情出错啦
    public static String getPrescriptionErr="getPrescriptionErr";//获取透析处方列表出错啦
    public static String setPatientThresholdErr="setPatientThresholdErr";//设置患者阈值出错啦
    public static String updatePatientRemarksErr="updatePatientRemarksErr";//更新患者备注失败了
    public static String getPatientInfoErr="getPatientInfoErr";//获取患者信息失败了
    public static String patientSheetDetailErr="patientSheetDetailErr";//获取月报详情错误
    public static String patientSheetListErr="patientSheetListErr";//获取月报错误
    public static String patientDataErr="patientDataErr";//获取患者数据错误
    public static String patientListErr="patientListErr";//获取患者列表错误
    public static String getLoginCodeErr="getLoginCodeErr";//获取登录验证码错误
    public static String loginErr="loginErr";//登录错误
    public static String RegisterErr="RegisterErr";//注册错误
    public static String getAgreementErr ="getAgreementErr";//获取注册协议错误
    public static String getRegisterCodeErr="getRegisterCodeErr";//获取注册验证码错误
    public static String getUnreadNumErr="getUnreadNumErr";//获取未读消息数量错误
    /**
     * DailyAddAdviceErr is the failure for adding advice from the daily screen, and
     * addpresciptionErr covers adding it from patient detail. The same action gets two IDs
     * depending on the screen.
     */
    public static String DailyAddAdviceErr="DailyAddAdviceErr";//日报中的添加医嘱异常
    public static String DailyErr="DailyErr";//日报错误
    public static String checkVersionErr="checkVersionErr";//检测版本信息异常
    public static String unsetJpushErr="unsetJpushErr";//极光推送失效的时候出错了
    public static String addJpushRegistrationErr="addJpushRegistrationErr";//添加极光推送ID失败
    public static String getDoctorStateErr="getDoctorStateErr";//获取用户状态失败
    /**
     * The eleven ChangeUserInfo_*Err IDs from here run in the reverse order of their submit
     * counterparts, Avatar first and Career last. Pair them by name, not by position.
     */
    public static String ChangeUserInfo_submitSaveAvatarErr="ChangeUserInfo_submitSaveAvatarErr";//提交修改头像失败
    public static String ChangeUserInfo_submitSaveNameErr="ChangeUserInfo_submitSaveNameErr";//提交修改用户名失败
    public static String ChangeUserInfo_submitSaveSexErr="ChangeUserInfo_submitSaveSexErr";//提交修改用户性别失败
    public static String ChangeUserInfo_submitSaveAgeErr="ChangeUserInfo_submitSaveAgeErr";//提交修改用户年龄失败
    public static String ChangeUserInfo_submitSaveJobErr="ChangeUserInfo_submitSaveJobErr";//提交修改用户职务失败
    public static String ChangeUserInfo_submitSaveWorkyearsErr="ChangeUserInfo_submitSaveWorkyearsErr";//提交修改用户工作时长失败
    public static String ChangeUserInfo_submitSaveHospitalErr="ChangeUserInfo_submitSaveHospitalErr";//提交修改用户所属医院失败
    public static String ChangeUserInfo_submitSaveVisitErr="ChangeUserInfo_submitSaveVisitErr";//提交修改用户出诊时间失败
    public static String ChangeUserInfo_submitSaveIntroduceErr="ChangeUserInfo_submitSaveIntroduceErr";//提交修改用户个人简介失败
    public static String ChangeUserInfo_submitSaveProfessinalErr="ChangeUserInfo_submitSaveProfessinalErr";//提交修改用户专业失败
    /**
     * The class has no methods and no list of its fields. A new ID needs only a new declaration,
     * whose quoted text should equal the field name to keep the pattern every other event ID
     * follows.
     */
    public static String ChangeUserInfo_submitSaveCareerErr="ChangeUserInfo_submitSaveCareerErr";//提交修改用户职称失败
}
