/*
 * Holds one snapshot of adapter statistics as a tree of mutable sections: a header with a version
 * and an error code, a state flag, UART, USB and communication counters, internal counters, and
 * raw byte arrays for current and battery. Each class has an empty constructor that leaves its
 * lateinit fields unset, and a full constructor that fills every field. Every lateinit field must
 * be assigned before toString or equals is called on that object or on any object that contains
 * it. equals compares numbers and flags by value, nested sections through their own equals, and
 * ByteArrays by content, while toString prints ByteArrays through hexstr.
 */
package com.gartaria.android.device.device.impl.model

import com.gartaria.android.core.hexstr

/**
 * Top-level aggregate. Its equals and toString reach into every section, so an AdpStats is only
 * printable and comparable once all eight fields are set.
 */
open class AdpStats {
    /**
     * Communication counters: three UInt values that default to zero and one raw ByteArray.
     */
    open class Com {
        var txBufferOverRun: UInt = 0u
        var rxBufferOverRun: UInt = 0u
        var nbErrorSettings: UInt = 0u
        /**
         * Unset after the empty constructor. Reading it in that state, as toString and equals do,
         * throws UninitializedPropertyAccessException.
         */
        lateinit var nbComAdp: ByteArray

        constructor()

        /**
         * nbComAdp has no default, so it must always be passed. For example, Com(nbComAdp = bytes)
         * yields three zero counters.
         */
        constructor (
            txBufferOverRun: UInt = 0u, rxBufferOverRun: UInt = 0u, nbErrorSettings: UInt = 0u,
            nbComAdp: ByteArray) {
            this.txBufferOverRun = txBufferOverRun
            this.rxBufferOverRun = rxBufferOverRun
            this.nbErrorSettings = nbErrorSettings
            this.nbComAdp = nbComAdp
        }

        /**
         * The string keeps a trailing comma before the closing bracket, as every toString in this
         * model does.
         */
        override fun toString(): String {
            return "Com[txBufferOverRun: $txBufferOverRun,rxBufferOverRun: $rxBufferOverRun,nbErrorSettings: $nbErrorSettings,nbComAdp: ${nbComAdp.hexstr},]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass rather than using an is-check means an instance of a subclass of
            // this open class never equals a plain Com, even when every field matches.
            if (other == null || javaClass != other.javaClass) {
                return false
            }

            other as Com

            if (txBufferOverRun != other.txBufferOverRun) return false
            if (rxBufferOverRun != other.rxBufferOverRun) return false
            if (nbErrorSettings != other.nbErrorSettings) return false
            // contentEquals compares element by element. Two separate arrays holding the same
            // bytes therefore count as equal, where != on arrays would compare identity.
            if (!nbComAdp.contentEquals(other.nbComAdp)) return false

            return true
        }

        companion object {
        }
    }

    /**
     * USB event counters, all UInt and zero by default, so an empty Usb is fully usable without
     * further assignment.
     */
    open class Usb {
        var nbFail: UInt = 0u
        var nbTimeout: UInt = 0u
        var nbError: UInt = 0u
        var nbUnknownClass: UInt = 0u
        var nbDisconnect: UInt = 0u
        var nbOff: UInt = 0u

        constructor()

        /**
         * Any subset can be passed by name, for example Usb(nbTimeout = 3u), and the rest stay
         * zero.
         */
        constructor (
            nbFail: UInt = 0u, nbTimeout: UInt = 0u, nbError: UInt = 0u, nbUnknownClass: UInt = 0u,
            nbDisconnect: UInt = 0u, nbOff: UInt = 0u) {
            this.nbFail = nbFail
            this.nbTimeout = nbTimeout
            this.nbError = nbError
            this.nbUnknownClass = nbUnknownClass
            this.nbDisconnect = nbDisconnect
            this.nbOff = nbOff
        }

        override fun toString(): String {
            return "Usb[nbFail: $nbFail,nbTimeout: $nbTimeout,nbError: $nbError,nbUnknownClass: $nbUnknownClass,nbDisconnect: $nbDisconnect,nbOff: $nbOff,]"
        }

        /**
         * Compares the six counters in declaration order and returns false at the first one that
         * differs.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) {
                return false
            }

            other as Usb

            if (nbFail != other.nbFail) return false
            if (nbTimeout != other.nbTimeout) return false
            if (nbError != other.nbError) return false
            if (nbUnknownClass != other.nbUnknownClass) return false
            if (nbDisconnect != other.nbDisconnect) return false
            if (nbOff != other.nbOff) return false

            return true
        }

        companion object {
        }
    }

    /**
     * UART error counters, all UInt and zero by default. The field names are kept exactly as
     * spelled because toString prints them as written.
     */
    open class Uart {
        var nbPartityError: UInt = 0u
        var nbNoiseError: UInt = 0u
        var nbFrameError: UInt = 0u
        var nbDmaError: UInt = 0u
        var nbTxError: UInt = 0u
        var nbRxError: UInt = 0u
        var nbOverRun: UInt = 0u

        constructor()

        /**
         * Every parameter has a default, so callers usually pass only the counters they need by
         * name.
         */
        constructor (
            nbPartityError: UInt = 0u, nbNoiseError: UInt = 0u, nbFrameError: UInt = 0u,
            nbDmaError: UInt = 0u, nbTxError: UInt = 0u, nbRxError: UInt = 0u,
            nbOverRun: UInt = 0u) {
            this.nbPartityError = nbPartityError
            this.nbNoiseError = nbNoiseError
            this.nbFrameError = nbFrameError
            this.nbDmaError = nbDmaError
            this.nbTxError = nbTxError
            this.nbRxError = nbRxError
            this.nbOverRun = nbOverRun
        }

        override fun toString(): String {
            return "Uart[nbPartityError: $nbPartityError,nbNoiseError: $nbNoiseError,nbFrameError: $nbFrameError,nbDmaError: $nbDmaError,nbTxError: $nbTxError,nbRxError: $nbRxError,nbOverRun: $nbOverRun,]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) {
                return false
            }

            other as Uart

            if (nbPartityError != other.nbPartityError) return false
            if (nbNoiseError != other.nbNoiseError) return false
            if (nbFrameError != other.nbFrameError) return false
            if (nbDmaError != other.nbDmaError) return false
            if (nbTxError != other.nbTxError) return false
            if (nbRxError != other.nbRxError) return false
            if (nbOverRun != other.nbOverRun) return false

            return true
        }

        companion object {
        }
    }

    /**
     * A single flag that defaults to false, so State() and State(false) compare equal.
     */
    open class State {
        var usbDisconnected: Boolean = false

        constructor()

        constructor (
            usbDisconnected: Boolean = false) {
            this.usbDisconnected = usbDisconnected
        }

        override fun toString(): String {
            return "State[usbDisconnected: $usbDisconnected,]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) {
                return false
            }

            other as State

            if (usbDisconnected != other.usbDisconnected) return false

            return true
        }

        companion object {
        }
    }

    /**
     * Three UInt parts compared exactly. For example, 1.2.0 and 1.2.1 differ only at patch, so
     * equals returns false there.
     */
    open class Version {
        var major: UInt = 0u
        var minor: UInt = 0u
        var patch: UInt = 0u

        constructor()

        constructor (
            major: UInt = 0u, minor: UInt = 0u, patch: UInt = 0u) {
            this.major = major
            this.minor = minor
            this.patch = patch
        }

        override fun toString(): String {
            return "Version[major: $major,minor: $minor,patch: $patch,]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) {
                return false
            }

            other as Version

            if (major != other.major) return false
            if (minor != other.minor) return false
            if (patch != other.patch) return false

            return true
        }

        companion object {
        }
    }

    /**
     * Wraps a Version and an error code. Only errorCode has a default, so the full constructor
     * always needs a Version.
     */
    open class Header {
        /**
         * Unset after the empty constructor. Header's toString and equals, and therefore
         * AdpStats's, throw until it is assigned.
         */
        lateinit var version: Version
        var errorCode: UInt = 0u

        constructor()

        constructor (
            version: Version, errorCode: UInt = 0u) {
            this.version = version
            this.errorCode = errorCode
        }

        override fun toString(): String {
            return "Header[version: $version,errorCode: $errorCode,]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) {
                return false
            }

            other as Header

            // != here calls Version.equals, so two headers with separately built versions 1.0.0
            // still match.
            if (version != other.version) return false
            if (errorCode != other.errorCode) return false

            return true
        }

        companion object {
        }
    }

    /**
     * Every field is a raw ByteArray, printed through hexstr and compared by content. No length
     * or byte layout is enforced here.
     */
    open class Intern {
        lateinit var time: ByteArray
        lateinit var nbBoots: ByteArray
        lateinit var nbShutdown: ByteArray
        lateinit var nbAdpFault: ByteArray
        lateinit var nbAdpMemFault: ByteArray
        lateinit var nbAdpBusFault: ByteArray
        lateinit var nbAdpUsageFault: ByteArray
        lateinit var temperature: ByteArray

        constructor()

        constructor (
            time: ByteArray, nbBoots: ByteArray, nbShutdown: ByteArray, nbAdpFault: ByteArray,
            nbAdpMemFault: ByteArray, nbAdpBusFault: ByteArray, nbAdpUsageFault: ByteArray,
            temperature: ByteArray) {
            this.time = time
            this.nbBoots = nbBoots
            this.nbShutdown = nbShutdown
            this.nbAdpFault = nbAdpFault
            this.nbAdpMemFault = nbAdpMemFault
            this.nbAdpBusFault = nbAdpBusFault
            this.nbAdpUsageFault = nbAdpUsageFault
            this.temperature = temperature
        }

        override fun toString(): String {
            return "Intern[time: ${time.hexstr},nbBoots: ${nbBoots.hexstr},nbShutdown: ${nbShutdown.hexstr},nbAdpFault: ${nbAdpFault.hexstr},nbAdpMemFault: ${nbAdpMemFault.hexstr},nbAdpBusFault: ${nbAdpBusFault.hexstr},nbAdpUsageFault: ${nbAdpUsageFault.hexstr},temperature: ${temperature.hexstr},]"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) {
                return false
            }

            other as Intern

            if (!time.contentEquals(other.time)) return false
            if (!nbBoots.contentEquals(other.nbBoots)) return false
            if (!nbShutdown.contentEquals(other.nbShutdown)) return false
            if (!nbAdpFault.contentEquals(other.nbAdpFault)) return false
            if (!nbAdpMemFault.contentEquals(other.nbAdpMemFault)) return false
            if (!nbAdpBusFault.contentEquals(other.nbAdpBusFault)) return false
            if (!nbAdpUsageFault.contentEquals(other.nbAdpUsageFault)) return false
            if (!temperature.contentEquals(other.temperature)) return false

            return true
        }

        companion object {
        }
    }

    /**
     * Seven of the eight fields are nested objects or arrays, so any one left unset makes the
     * whole object fail in toString and equals.
     */
    lateinit var header: Header
    lateinit var state: State
    lateinit var uart: Uart
    lateinit var usb: Usb
    /**
     * Raw bytes with no size or layout checked here. It is compared by content and printed as hex.
     */
    lateinit var current: ByteArray
    lateinit var com: Com
    lateinit var battery: ByteArray
    lateinit var intern: Intern

    constructor()

    /**
     * Each argument is stored as given, so the arrays and sections passed in are the same objects
     * the caller holds. Later changes by the caller show up in this snapshot.
     */
    constructor (
        header: Header, state: State, uart: Uart, usb: Usb, current: ByteArray, com: Com,
        battery: ByteArray, intern: Intern) {
        this.header = header
        this.state = state
        this.uart = uart
        this.usb = usb
        this.current = current
        this.com = com
        this.battery = battery
        this.intern = intern
    }

    override fun toString(): String {
        // ByteArray fields go through hexstr, while nested sections use their own toString. The
        // output therefore nests, as in "AdpStats[header: Header[version: Version[major: 1,...".
        return "AdpStats[header: $header,state: $state,uart: $uart,usb: $usb,current: ${current.hexstr},com: $com,battery: ${battery.hexstr},intern: $intern,]"
    }

    /**
     * Checks sections in declaration order and stops at the first mismatch. Nested sections use
     * their own equals, and the two ByteArray fields use contentEquals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        other as AdpStats

        // Goes through Header.equals, which in turn checks the Version parts, so the comparison is
        // by value all the way down.
        if (header != other.header) return false
        if (state != other.state) return false
        if (uart != other.uart) return false
        if (usb != other.usb) return false
        // ByteArray fields need contentEquals because != would only compare references. The same
        // applies to battery below.
        if (!current.contentEquals(other.current)) return false
        if (com != other.com) return false
        if (!battery.contentEquals(other.battery)) return false
        // Goes through Intern.equals, which compares all eight of its arrays by content.
        if (intern != other.intern) return false

        return true
    }

    companion object {
    }
}
