// Stands for the anti-theft chain SDK's client types.
package com.youku.antitheftchain.interfaces;

public enum AntiTheftChainClientType {
    Internal,
    External
}
