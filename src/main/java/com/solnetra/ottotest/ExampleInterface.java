/*
 * Declares one callback, doSomething, taking no arguments and returning nothing.
 */
package com.solnetra.ottotest;

public interface ExampleInterface {
    public void doSomething();
}
