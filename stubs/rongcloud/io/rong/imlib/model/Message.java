// Stand-in for RongCloud IM's Message: a room message (none arrive with the stand-in).
package io.rong.imlib.model;

public class Message {
}
