/*
 * signme.js - the plainest client of the local e-signature service (served by
 * /eSignBox?appAction=FILE&contentHint=signme). Talks form-encoded to /Credential and /eImza:
 *   SignMe.credential()                 -> a fresh credential (time-based UUID, valid 15 minutes)
 *   SignMe.tokens(clientid, credential) -> {certificates:[{AdSoyad, SertifikaSeriNo, TcKimlikNo, ...}], sonucKodu, sonuc}
 *   SignMe.sign({clientid, credential, serialNo, pin, signpurpose, signbase64data | signdataurl, resultposturl, ...})
 *                                        -> {imzaliIcerik, sertifikalar, sonucKodu, sonuc} (resultposturl LOCAL)
 *   SignMe.verify({signpurpose, signbase64data})
 * sign() computes the "validation" code from clientid, credential and the data when it is not given.
 */
var SignMe = (function () {
    var base = 'https://127.0.0.1:19019';

    function form(o) {
        return Object.keys(o).map(function (k) {
            return encodeURIComponent(k) + '=' + encodeURIComponent(o[k] == null ? '' : String(o[k]));
        }).join('&');
    }

    function post(path, o) {
        return fetch(base + path, {
            method: 'POST',
            headers: {'Content-Type': 'application/x-www-form-urlencoded'},
            body: form(o)
        }).then(function (r) { return r.json(); });
    }

    function hex(buf) {
        return Array.from(new Uint8Array(buf)).map(function (b) { return b.toString(16).padStart(2, '0'); }).join('');
    }

    function sha256hex(data) {
        var bytes = typeof data === 'string' ? new TextEncoder().encode(data) : data;
        return crypto.subtle.digest('SHA-256', bytes).then(hex);
    }

    /** The code the service checks: built from clientid, credential and the SHA-256 (hex) of the data. */
    function validation(clientid, credential, dataHash) {
        var u = clientid.split('-'), c = credential.split('-'), h = dataHash;
        return sha256hex('1' + u[0] + c[2] + u[2] + c[1] + h.substring(1, 14) + h.substring(5, 46) + h);
    }

    async function sign(p) {
        p = Object.assign({appAction: 'SIGN', wlan: 'true', signbase64data: '', signdataurl: '', resultposturl: 'LOCAL'}, p);
        if (!p.validation) {
            var h = p.signdataurl
                ? await fetch(p.signdataurl).then(function (r) { return r.arrayBuffer(); }).then(sha256hex)
                : await sha256hex(p.signbase64data);
            p.validation = await validation(p.clientid, p.credential, h);
        }
        return post('/eImza', p);
    }

    return {
        base: function (b) { if (b) { base = b; } return base; },
        credential: function () { return fetch(base + '/Credential').then(function (r) { return r.text(); }); },
        tokens: function (clientid, credential) {
            return post('/eImza', {appAction: 'TOKENS', clientid: clientid, credential: credential});
        },
        sign: sign,
        verify: function (p) {
            return post('/eImza', Object.assign({appAction: 'VERIFY', clientid: '', signbase64data: '', signdataurl: '',
                resultposturl: 'LOCAL'}, p));
        },
        validation: validation
    };
})();
