package com.seldavex.Core.Sociality;

public class RwAppResult {	 
	static final int EM_RwARes_Ok					= 0; // 성공
	static final int EM_RwARes_Failed				= 1; // 실패
	static final int EM_RwARes_UserAbort			= 2; // 사용자가 중지한 경우 (페이스북 로그인 창을 닫았다던가 하는 경우에 발생함)
	static final int EM_RwARes_Unknown				= 3; // 알수없는 오류 발생
	static final int EM_RwARes_Undefine				= 4; // 정의되어 있지 않은 작업임 (없는 서비스에게 요청하는 경우 발생함)

	static final int EM_RwARes_TooManyCalls			= 101; // 과도한 호출 발생으로 잠시뒤 다시 시도할것.
	static final int EM_RwARes_Denied				= 102; // 권한이 없을시
	static final int EM_RwARes_PermissionDenied		= 103; // 필요한 권한이 없을시
	static final int EM_RwARes_LimitReached			= 104; // 계정 정책에 의해 해당호출이 제한될시
	static final int EM_RwARes_DuplicatePost		= 105; // 이미 포스팅 했을시
	static final int EM_RwARes_ErrPostingLink		= 106; // 링크 작성시 말도안되는 링크일때 발생
	static final int EM_RwARes_NotInstalled			= 107; // 플랫폼 애플리케이션을 설치하지 않음
	static final int EM_RwARes_UserCheckPointed		= 108; // 유저 계정이 다른 경로로 잠김
	static final int EM_RwARes_PasswordChanged		= 109; // 암호가 변경됨
	static final int EM_RwARes_Expired				= 110; // id, pwd가 만료됨
	static final int EM_RwARes_UnConfirmedUser		= 111; // 미확인 사용자
	static final int EM_RwARes_InvalidSession		= 112; // 세션오류
	static final int EM_RwARes_ParamterErr			= 113; // 파라메터 오류
	static final int EM_RwARes_PermissionError		= 114; // 권한설정이 잘못됨.
	static final int EM_RwARes_AuthError			= 115; // 최대한 불필요한 호출이 아니고 서버가 버그가 아닌데 잘못될경우 해당 값을 사용하도록 함
}
