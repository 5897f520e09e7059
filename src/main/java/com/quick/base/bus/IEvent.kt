package com.quick.base.bus

/**
 * 该接口是消息总线(EventBus)消息类型的规范, 该总线主要用于解耦模块间的强依赖, 是一种观察者模式的应用
 *
 * 对于event对应类的定义:
 *  1. 命名为*Event.kt, 带上后缀是为了区分开Bean和Event类
 *  2. 类型定义为sealed类
 *  3. 将所有针对某一业务下的所有行为定义在该类中
 *  4. 在消息内部, 某一种行为的类型只有2种选择: object对象(或者data object对象), 类表示一类消息, fun修饰的类表示需要接收的参数
 *  5. 继承自IEvent
 */
interface IEvent
