package com.quick.base.api

/**
 * 所有服务类继承的父类
 */
interface IService
