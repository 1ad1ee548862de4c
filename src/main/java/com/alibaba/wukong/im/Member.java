/*
 * Defines a group member as a role plus a user, and maps role enum constants to and from integer
 * values with a lookup that never returns null.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

/**
 * 群成员接口
 *
 */
public interface Member extends Serializable {

    /**
     * @return 群成员角色
     */
    RoleType roleType();

    /**
     * @return 群成员用户
     */
    User user();

    /**
     * 群成员角色
     */
    public enum RoleType {

        /**
         * 群主
         */
        MASTER(1),

        /**
         * 群管理员
         */
        ADMIN(2),

        /**
         * 普通群成员
         */
        ORDINARY(3),

        /**
         * 未知
         */
        UNKNOWN(-1);

        private int type;

        private RoleType(int type) {
            this.type = type;
        }

        /**
         * @return 内部值
         */
        public final int typeValue() {
            return this.type;
        }

        /**
         * 根据内部值获取对应的角色
         * @param type 内部值
         * @return 群成员角色
         */
        static public RoleType fromValue(int type) {
            // Scans values() in declaration order and returns the first match. Any unmatched int,
            // such as 0, yields UNKNOWN, and -1 also yields UNKNOWN through its own match.
            RoleType[] roleTypes = RoleType.values();
            for (RoleType roleType : roleTypes) {
                if (roleType.typeValue() == type) {
                    return roleType;
                }
            }

            return RoleType.UNKNOWN;
        }
    }
}
