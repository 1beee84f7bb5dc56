// Stand-in for the chat SDK (com.easemob): the exception its calls declare.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
}
