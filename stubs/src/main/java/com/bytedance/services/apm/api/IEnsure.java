/*
 * Stand-in for the APM service's ensure API (com.bytedance.services.apm.api.IEnsure): where code
 * reports a state it should never reach; a host registers one with ServiceManager.
 */
package com.bytedance.services.apm.api;

public interface IEnsure {

    void ensureNotReachHere(Throwable throwable, String message);
}
