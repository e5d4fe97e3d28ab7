package com.seldavex.Core.Common;

/**
 * Groups integer request codes as constants that count up from 100000.
 */
public class RuEnums {
    public static class ActivityType
    {
        public static final int EM_REQUEST_CODE_ACCOUNT       = 100000;
        /**
         * Consecutive offsets from the account code: billing is 100001, and so on up to system at
         * 100004.
         */
        public static final int EM_REQUEST_CODE_BILLING       = EM_REQUEST_CODE_ACCOUNT + 1;
        public static final int EM_REQUEST_CODE_FACEBOOK      = EM_REQUEST_CODE_ACCOUNT + 2;
        public static final int EM_REQUEST_CODE_VIDEO_PLAYER  = EM_REQUEST_CODE_ACCOUNT + 3;
        public static final int EM_REQUEST_CODE_SYSTEM        = EM_REQUEST_CODE_ACCOUNT + 4;
    }
}
