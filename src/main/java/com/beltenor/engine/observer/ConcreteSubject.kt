/*
 * A single shared instance passes device add, remove and update events to the registered
 * observers. Each event method first stores the device in data, then calls the matching callback
 * on each observer in the order they were registered. getDevice and notifyObservers use !!, so
 * they throw NullPointerException before the first event and after a remove.
 */
package com.beltenor.engine.observer

import com.beltenor.engine.entity.Device

class ConcreteSubject : Subject<Device> {

    private val observers = ArrayList<Observer<Device>>()
    private var data: Device? = null

    fun addDevice(device: Device) {
        this.data = device
        for (observer in observers) {
            observer.add(this.data!!)
        }
    }

    fun remove(device: Device) {
        this.data = device
        for (observer in observers) {
            observer.remove(this.data!!)
        }
        // This is cleared only after every observer has been told, so observers can still call
        // getDevice during the remove callback.
        this.data = null
    }

    fun update(device: Device) {
        this.data = device
        for (observer in observers) {
            observer.update(this.data!!)
        }
    }

    fun getDevice(): Device {
        return this.data!!
    }

    override fun notifyObservers() {
        for (observer in observers) {
            observer.update(this.data!!)
        }
    }

    override fun registerObserver(obj: Observer<Device>) {
        // Adding the same observer twice makes it receive each event twice, and removeObserver
        // drops only the first copy.
        observers.add(obj)
    }

    override fun removeObserver(obj: Observer<Device>) {
        observers.remove(obj)
    }

    companion object {
        /**
         * The synchronized lazy block builds the instance once, even when several threads ask for
         * it at the same time.
         */
        val instance: ConcreteSubject by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ConcreteSubject()
        }
    }
}
