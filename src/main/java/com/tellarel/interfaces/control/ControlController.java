package com.tellarel.interfaces.control;

/** The owner of a floating control (the recorder's service). */
public interface ControlController {
}
