/*
 * Gives the native game activity a second class name and adds no behavior.
 */
package com.lannobex.SteelWarrior;

public class UnityPlayerActivity
    extends UnityPlayerNativeActivity
{
}
