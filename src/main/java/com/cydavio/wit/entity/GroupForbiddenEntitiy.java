package com.cydavio.wit.entity;

/**
 * 群禁言事件：与群更新事件同一结构
 */
public class GroupForbiddenEntitiy extends GroupUpdateEntity {
}
