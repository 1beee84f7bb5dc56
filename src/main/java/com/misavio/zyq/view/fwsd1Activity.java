/*
 * Declares fwsd1Activity as an empty class with no members or behaviour.
 */
package com.misavio.zyq.view;

public class fwsd1Activity  
{
}
