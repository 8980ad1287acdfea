package com.solnetra.ottotest.unused;

// This is our test code
// Hoping the message will be posted on the bus
public class TestClass {
    /**
     * Must be constructed on the main thread, because a default Otto Bus enforces that.
     */
    public TestClass() {
        MyTestBus.referenceBus().post(new String("Square Otto for the win!!"));
    }
    public void doNothing() { /* do nothing! */ }
}
