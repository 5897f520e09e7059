package base_b

/**
 * The engine's service modules. Each value names a loader class whose construction registers that
 * module's services (see EngineImpl.registerModules).
 */
internal enum class ModuleType(val value: String) {
    Room("com.quick.voice.loader.RoomLoader")
}
