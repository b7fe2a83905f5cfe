/*
 * Stand-in for the GDT ad SDK's base type (com.qq.e.base.IBase): the interface its ad activities
 * implement.
 */
package com.qq.e.base;

public interface IBase {
}
