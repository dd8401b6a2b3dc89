/*
 * Empty class with no members.
 */
package com.cydavio.wit.libs;

public class Test {
}
