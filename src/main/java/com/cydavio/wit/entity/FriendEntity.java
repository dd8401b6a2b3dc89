/*
 * Declares an empty class with no fields or methods.
 */
package com.cydavio.wit.entity;

public class FriendEntity {
}
