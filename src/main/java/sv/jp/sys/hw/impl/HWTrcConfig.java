package sv.jp.sys.hw.impl;

import unnamed.TraceLog;

/**
 * Конфигурационная информация для трассировки работы пакета.
 */
final public class HWTrcConfig extends TraceLog {

}
